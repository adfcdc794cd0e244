// Stands in for the Android support library's android.support.v7.widget.OrientationHelper: only its
// orientation constant is used.
package android.support.v7.widget;

public final class OrientationHelper {

    public static final int VERTICAL = LinearLayoutManager.VERTICAL;

    private OrientationHelper() {
    }
}
