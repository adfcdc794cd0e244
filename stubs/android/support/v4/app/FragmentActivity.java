package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;

/**
 * Stands in for android.support.v4.app.FragmentActivity of the Android support library: an
 * activity whose support fragments are reached through {@link #getSupportFragmentManager()} and
 * receive its resume, destroy and activity results.
 */
public class FragmentActivity extends Activity {
    private final FragmentManager mFragments = new FragmentManager(this);

    public FragmentManager getSupportFragmentManager() {
        return mFragments;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mFragments.dispatchResume();
    }

    @Override
    protected void onPause() {
        mFragments.dispatchPause();
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every fragment gets each result here, while the support library sends it only to the
        // fragment that asked.
        mFragments.dispatchActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        mFragments.dispatchDestroy();
        super.onDestroy();
    }
}
