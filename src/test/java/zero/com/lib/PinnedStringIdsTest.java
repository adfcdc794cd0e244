/*
 * Runs under Robolectric with a plain Application and checks six string names, resolving each one
 * through the same context. For each name, the text from the app's R class must equal the text
 * from the unqualified R, which is this library's own class in zero.com.lib.
 */
package zero.com.lib;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PinnedStringIdsTest {

    @Test
    public void libraryIdsNameTheAppsStrings() {
        Context context = RuntimeEnvironment.getApplication();
        // The test compares resolved text, not integer ids. The two R classes may hold different
        // ids for a name as long as both point at strings with equal values.
        assertEquals(context.getString(com.zero.smart.android.R.string.switch_func), context.getString(R.string.switch_func));
        assertEquals(context.getString(com.zero.smart.android.R.string.close_status), context.getString(R.string.close_status));
        assertEquals(context.getString(com.zero.smart.android.R.string.open_status), context.getString(R.string.open_status));
        assertEquals(context.getString(com.zero.smart.android.R.string.mode), context.getString(R.string.mode));
        assertEquals(context.getString(com.zero.smart.android.R.string.mode_status_0), context.getString(R.string.mode_status_0));
        assertEquals(context.getString(com.zero.smart.android.R.string.mode_status_1), context.getString(R.string.mode_status_1));
    }
}
