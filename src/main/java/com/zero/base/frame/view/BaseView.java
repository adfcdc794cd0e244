package com.zero.base.frame.view;

import com.trello.rxlifecycle.LifecycleProvider;

/**
 * What every screen offers its presenter: the lifecycle its requests are bound to.
 */
public interface BaseView {

    /**
     * Requests composed with this provider end when the screen is destroyed.
     */
    LifecycleProvider getLifecycleProvider();
}
