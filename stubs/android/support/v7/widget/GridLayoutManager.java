// Stands in for the Android support library's android.support.v7.widget.GridLayoutManager: the
// framework's hidden copy does the work.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends com.android.internal.widget.GridLayoutManager {

    public GridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
