// Stands in for SwipeRecyclerView's (com.yanzhenjie.recyclerview.swipe) SwipeMenuItem: one button of a swipe menu,
// described through chained setters and shown as a text view.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SwipeMenuItem {

    private final Context context;
    private int backgroundResId;
    private int textResId;
    private int textSize;
    private int textColor;
    private int width;
    private int height;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public SwipeMenuItem setBackground(int resId) {
        backgroundResId = resId;
        return this;
    }

    public SwipeMenuItem setText(int resId) {
        textResId = resId;
        return this;
    }

    /**
     * @param textSize in sp
     */
    public SwipeMenuItem setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public SwipeMenuItem setTextColor(int color) {
        textColor = color;
        return this;
    }

    /**
     * @param width in pixels, or a LayoutParams constant
     */
    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    /**
     * @param height in pixels, or a LayoutParams constant
     */
    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }

    TextView createView() {
        TextView view = new TextView(context);
        view.setBackgroundResource(backgroundResId);
        view.setText(textResId);
        view.setTextSize(textSize);
        view.setTextColor(textColor);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        return view;
    }
}
