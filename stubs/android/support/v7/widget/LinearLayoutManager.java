// Stands in for the Android support library's android.support.v7.widget.LinearLayoutManager: the
// framework's hidden copy does the work.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends com.android.internal.widget.LinearLayoutManager {

    public LinearLayoutManager(Context context) {
        super(context);
    }
}
