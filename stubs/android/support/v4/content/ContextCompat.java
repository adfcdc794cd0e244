// Stands in for the Android support library's android.support.v4.content.ContextCompat: hands the
// call on to the framework.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
