/*
 * Draws a battery icon: a stroked outline, a filled level bar inset by a margin, and a small
 * terminal nub on the right. Sizes are kept in pixels, converted from dp in init and setData, and
 * onDraw reads them through drawBattery on each redraw. onMeasure makes the view wider than the
 * outline so the nub fits.
 */
package com.zero.smart.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.zero.base.util.DensityUtils;

public class BatteryView extends View {

    private Paint mPaint;

    private float batteryPercent;
    private int width;
    private int height;
    private int space;

    public BatteryView(Context context) {
        super(context);
        init();
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Width, height and space are in dp and are converted to pixels here, and percent is a 0..1
     * fill fraction stored as is. Only invalidate is called, so a new size takes effect at the
     * next layout pass.
     */
    public void setData(int width, int height, int space, float percent) {
        this.batteryPercent = percent;
        this.width = DensityUtils.dp2px(getContext(),width);
        this.height = DensityUtils.dp2px(getContext(),height);
        this.space = DensityUtils.dp2px(getContext(),space);

        invalidate();
    }


    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setColor(Color.WHITE);
        mPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        batteryPercent = 0.1f;

        width = DensityUtils.dp2px(getContext(),32f + 4f);
        height = DensityUtils.dp2px(getContext(),20f);

        space = DensityUtils.dp2px(getContext(),2f);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The nub spans from width to width + 2 * space, so the defaults give 36dp + 2 * 2dp =
        // 40dp.
        int resultWidth = width + space * 2;
        setMeasuredDimension(resultWidth, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBattery(canvas);
    }

    private void drawBattery(Canvas canvas) {
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(0, 0, width, height, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        // The right edge is the left inset plus the inner width times the fraction: with a 36dp
        // width, 2dp space and 0.1, it ends at 2 + 32 * 0.1 = 5.2dp.
        canvas.drawRect(space,
                space,
                space + (width - space * 2) * batteryPercent,
                height - space,
                mPaint);

        // The nub covers the middle third of the height, using integer division on the pixel
        // values.
        canvas.drawRect(width,
                height / 3,
                width + space * 2,
                height * 2 / 3,
                mPaint);


    }


}
