package com.zero.base.frame.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zero.base.widget.BaseTitleBar;
import com.zero.smart.android.R;

/**
 * A fragment with its own {@link BaseTitleBar} above its layout, for hosts that hide theirs. The
 * bar exists before the hooks run; its back area closes the screen.
 */
public abstract class BaseTitleFragment extends BaseFragment {
    private BaseTitleBar titleBar;

    @Override
    View inflateRootView(LayoutInflater inflater, ViewGroup container) {
        // Gets the container's layout params but is not attached; the fragment manager attaches
        // it.
        View rootView = inflater.inflate(R.layout.base_title_layout, container, false);
        titleBar = rootView.findViewById(R.id.base_title_bar);
        // The screen's layout becomes a child of the bar frame, whose root must be a ViewGroup.
        inflater.inflate(getLayoutResId(), (ViewGroup) rootView);
        return rootView;
    }

    public void setTitle(int strRes) {
        // titleBar is null until onCreateView, so call from the hooks or later.
        titleBar.setTitleText(strRes);
    }

    public void setTitle(String title) {
        titleBar.setTitleText(title);
    }

    /**
     * @param iconRes 0 for no icon
     */
    public void setLeftText(int strRes, int iconRes) {
        titleBar.setLeftText(strRes, iconRes, null);
    }
}
