// Stands in for the Android support library's android.support.v4.view.PagerAdapter: the
// framework's hidden copy does the work.
package android.support.v4.view;

public abstract class PagerAdapter extends com.android.internal.widget.PagerAdapter {
}
