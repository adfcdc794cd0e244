package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for android.support.v4.app.FragmentManager of the Android support library: keeps the
 * fragments of one {@link FragmentActivity} in the order they were added, puts their views into
 * the activity's containers, shows and hides them, and passes the activity's lifecycle on.
 */
public class FragmentManager {
    private final FragmentActivity mActivity;
    private final List<Fragment> mAdded = new ArrayList<>();
    private boolean mResumed;

    FragmentManager(FragmentActivity activity) {
        mActivity = activity;
    }

    /** The added fragments, in the order they were added. */
    public List<Fragment> getFragments() {
        return new ArrayList<>(mAdded);
    }

    /**
     * Attaches the fragment, creates its view into the container with the given id (hidden unless
     * show is true) and resumes it at once when the activity is already resumed.
     */
    public void add(int containerViewId, Fragment fragment, boolean show) {
        mAdded.add(fragment);
        fragment.mHost = mActivity;
        fragment.onAttach((Context) mActivity);
        fragment.onCreate(null);
        // A missing container gives a NullPointerException below, while the support library throws
        // IllegalArgumentException.
        ViewGroup container = mActivity.findViewById(containerViewId);
        fragment.mView = fragment.onCreateView(mActivity.getLayoutInflater(), container, null);
        if (fragment.mView != null) {
            fragment.mView.setVisibility(show ? View.VISIBLE : View.GONE);
            container.addView(fragment.mView);
        }
        if (mResumed) {
            fragment.onResume();
        }
    }

    public void show(Fragment fragment) {
        if (fragment.mView != null) {
            fragment.mView.setVisibility(View.VISIBLE);
        }
    }

    public void hide(Fragment fragment) {
        if (fragment.mView != null) {
            fragment.mView.setVisibility(View.GONE);
        }
    }

    /** Takes the fragment's view out of its container, then destroys and detaches the fragment. */
    public void remove(Fragment fragment) {
        if (!mAdded.remove(fragment)) {
            return;
        }
        if (fragment.mView != null) {
            ((ViewGroup) fragment.mView.getParent()).removeView(fragment.mView);
        }
        destroy(fragment);
    }

    void dispatchResume() {
        mResumed = true;
        for (Fragment fragment : getFragments()) {
            fragment.onResume();
        }
    }

    void dispatchPause() {
        // Fragments get no onPause call here, while the support library calls it on each one.
        mResumed = false;
    }

    void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        for (Fragment fragment : getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    void dispatchDestroy() {
        List<Fragment> fragments = getFragments();
        mAdded.clear();
        for (Fragment fragment : fragments) {
            destroy(fragment);
        }
    }

    private void destroy(Fragment fragment) {
        fragment.onDestroy();
        fragment.onDetach();
        fragment.mHost = null;
    }
}
