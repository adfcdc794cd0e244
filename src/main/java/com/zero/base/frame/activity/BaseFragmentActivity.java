package com.zero.base.frame.activity;

import com.zero.base.frame.fragment.BaseFragment;

/**
 * A titled screen that shows {@link BaseFragment}s in the container {@link
 * #getFragmentContainerId()} names. Fragments are kept in the order they are added.
 */
public abstract class BaseFragmentActivity extends BaseTitleActivity {

    /**
     * An id inside the screen's own layout. It is read on every add.
     */
    protected abstract int getFragmentContainerId();

    /**
     * Adds the fragment's view to the container; its hooks run before this returns. The two
     * trailing flags are taken in the callers' form; this host gives them no effect.
     *
     * @param show false keeps the fragment hidden until {@link #showFragment}
     */
    public void addFragment(BaseFragment fragment, boolean show, boolean addFlag, boolean animFlag) {
        // addFlag and animFlag are not passed on.
        getSupportFragmentManager().add(getFragmentContainerId(), fragment, show);
    }

    public void showFragment(BaseFragment fragment) {
        getSupportFragmentManager().show(fragment);
    }

    public void hideFragment(BaseFragment fragment) {
        getSupportFragmentManager().hide(fragment);
    }

    /** Takes the fragment out of the screen and destroys it. */
    public void removeFragment(BaseFragment fragment) {
        // The fragment's hooks do not run again; a new fragment must be added to show it once
        // more.
        getSupportFragmentManager().remove(fragment);
    }
}
