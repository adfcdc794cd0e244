package com.zero.base.frame.activity;

import android.view.View;
import android.view.ViewGroup;

import com.zero.base.widget.BaseTitleBar;
import com.zero.smart.android.R;

/**
 * A screen with a {@link BaseTitleBar} above its layout. The bar exists before the hooks run; its
 * back area finishes the screen.
 */
public abstract class BaseTitleActivity extends BaseActivity {
    private View rootView;
    private BaseTitleBar titleBar;

    @Override
    public void setContentView(int layoutResID) {
        // Inflated without a parent as the outer frame; the screen's own layout goes inside it
        // below.
        rootView = getLayoutInflater().inflate(R.layout.base_title_layout, null);
        titleBar = rootView.findViewById(R.id.base_title_bar);
        // The frame's root must be a ViewGroup, since the layout is attached to it as a child.
        getLayoutInflater().inflate(layoutResID, (ViewGroup) rootView);
        // This View overload does not run the hooks. initScreen below therefore runs them exactly
        // once, with titleBar already set.
        setContentView(rootView);
        initScreen();
    }

    public BaseTitleBar getBaseTitleBar() {
        return titleBar;
    }

    /** Shows the title in the title bar; setTitle(int) comes here too. */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // titleBar is null until setContentView(int) has run, so an earlier call throws here.
        titleBar.setTitleText(title);
    }

    /**
     * @param iconRes 0 for no icon
     */
    public void setLeftText(int strRes, int iconRes) {
        titleBar.setLeftText(strRes, iconRes, null);
    }

    /**
     * Right-area clicks reach the listener with the view id R.id.rl_operation.
     *
     * @param listener null keeps the current one
     */
    public void setRightText(int strRes, View.OnClickListener listener) {
        titleBar.setRightText(strRes, listener);
    }

    /** Colours the whole screen, title bar included. */
    public void setBackgroundColor(int colorRes) {
        // colorRes is a colour resource id, not a colour value.
        rootView.setBackgroundColor(getColor(colorRes));
    }

    public void setTitleBarVisible(boolean visible) {
        titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
