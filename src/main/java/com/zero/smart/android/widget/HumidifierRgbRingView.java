/*
 * Passes the context and attributes straight to ColorPickerView, so the ring can be inflated from
 * layout XML.
 */
package com.zero.smart.android.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 加湿器 RGB 灯色环：与颜色选择器相同的色环，松手时通过 Callback.colorChange 回报触摸处的颜色
 */
public class HumidifierRgbRingView extends ColorPickerView {

    public HumidifierRgbRingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
