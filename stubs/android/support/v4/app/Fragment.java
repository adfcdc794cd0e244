package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stands in for android.support.v4.app.Fragment of the Android support library: a part of a
 * screen hosted by a {@link FragmentActivity}. Its {@link FragmentManager} attaches it, puts the
 * view made by {@link #onCreateView} into a container and passes the activity's resume, destroy
 * and activity results on to it.
 */
public class Fragment {
    FragmentActivity mHost;
    View mView;
    private Bundle mArguments;

    public void setArguments(Bundle args) {
        mArguments = args;
    }

    public final Bundle getArguments() {
        return mArguments;
    }

    /** The hosting activity, or null while the fragment is not attached. */
    public final FragmentActivity getActivity() {
        return mHost;
    }

    public Context getContext() {
        return mHost;
    }

    public final Resources getResources() {
        // If the fragment is not attached, this throws NullPointerException here, while the
        // support library throws IllegalStateException.
        return mHost.getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public final String getString(int resId, Object... formatArgs) {
        return getResources().getString(resId, formatArgs);
    }

    /** True from the moment the fragment is attached to its activity until it is removed. */
    public final boolean isAdded() {
        return mHost != null;
    }

    public View getView() {
        return mView;
    }

    public void startActivity(Intent intent) {
        mHost.startActivity(intent);
    }

    /** The result comes back to {@link #onActivityResult} through the hosting activity. */
    public void startActivityForResult(Intent intent, int requestCode) {
        mHost.startActivityForResult(intent, requestCode);
    }

    /** Called when the fragment is attached; hands on to {@link #onAttach(Activity)}. */
    public void onAttach(Context context) {
        onAttach((Activity) mHost);
    }

    @Deprecated
    public void onAttach(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onResume() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }
}
