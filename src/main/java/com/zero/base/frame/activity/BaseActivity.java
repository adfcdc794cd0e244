package com.zero.base.frame.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.trello.rxlifecycle.LifecycleProvider;
import com.zero.base.ActivityManager;
import com.zero.base.frame.view.BaseView;
import com.zero.base.frame.view.ScreenHooks;
import com.zero.base.frame.view.ScreenLifecycle;

/**
 * Base of every screen. setContentView(layout) runs the screen's hooks once its views exist, in
 * the order init, findViews, bindListener, initViewData. The screen is kept by
 * {@link ActivityManager} while it lives, and requests bound to {@link #getLifecycleProvider()}
 * end when it is destroyed.
 */
public abstract class BaseActivity extends FragmentActivity implements BaseView, ScreenHooks {
    private final ScreenLifecycle lifecycle = new ScreenLifecycle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sent after super.onCreate. DESTROY has not been sent yet, so streams bound from here on
        // run until onDestroy.
        lifecycle.onEvent(ScreenLifecycle.Event.CREATE);
        ActivityManager.getInstance().addActivity(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflates first, so the lookups in findViews see this layout's views.
        super.setContentView(layoutResID);
        initScreen();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T find(int id) {
        return (T) findViewById(id);
    }

    @Override
    public LifecycleProvider getLifecycleProvider() {
        return lifecycle;
    }

    public Activity getActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }

    /** Starts the intent and closes this screen. */
    public void startActivityAndFinish(Intent intent) {
        startActivity(intent);
        // Finishes after starting the next screen, so the new one opens as this one closes.
        finish();
    }

    @Override
    protected void onDestroy() {
        // DESTROY is sent before super.onDestroy, so bound requests are cut off before the
        // framework tears the screen down.
        lifecycle.onEvent(ScreenLifecycle.Event.DESTROY);
        ActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
