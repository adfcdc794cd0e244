/*
 * Header view that inflates the device type selection layout into itself as a full-width frame
 * whose height wraps its content.
 */
package com.zero.smart.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zero.smart.android.R;

public class HeaderDeviceTypeSelect extends FrameLayout {

    public HeaderDeviceTypeSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeaderDeviceTypeSelect(Context context) {
        super(context);
        init();
    }

    private void init() {
        // These params are replaced if a parent adds the view with its own params, for example
        // when the view is declared in an XML layout.
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(getContext()).inflate(R.layout.header_device_type_select,this);
    }
}
