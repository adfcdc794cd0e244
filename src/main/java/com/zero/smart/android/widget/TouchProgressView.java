/*
 * Draws a rounded track inside the padding with a filled part in proportion to progress from 0 to
 * 100. Every touch event sets progress from the finger's x position, but the listener hears it
 * only when the finger lifts. setProgress changes what is shown without calling the listener.
 */
package com.zero.smart.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zero.base.util.DensityUtils;

/**
 * 触摸调节进度条：水平方向 0-100 的亮度百分比
 */
public class TouchProgressView extends View {

    private Paint mTrackPaint;
    private Paint mProgressPaint;
    private int progress;
    private OnProgressChangedListener onProgressChangedListener;

    public TouchProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTrackPaint.setColor(Color.parseColor("#DDDDDD"));
        mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint.setColor(Color.parseColor("#FFC107"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A wrap_content height gets a bar 24dp thick.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(DensityUtils.dp2px(getContext(), 24), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        // A radius of half the inner height makes both ends fully round.
        float radius = (bottom - top) / 2;
        canvas.drawRoundRect(left, top, right, bottom, radius, radius, mTrackPaint);
        // (right-left)*progress is a float, so dividing by 100 does not truncate; progress 0 gives
        // a fill of zero width.
        canvas.drawRoundRect(left, top, left + (right - left) * progress / 100, bottom, radius, radius, mProgressPaint);
    }

    /**
     * The bar follows the finger; the listener hears the level once, when the finger is lifted.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // 触摸位置换算成 0-100
        progress = Math.max(0, Math.min(100, Math.round((event.getX() - getPaddingLeft()) * 100 / width)));
        invalidate();
        if (event.getAction() == MotionEvent.ACTION_UP && onProgressChangedListener != null) {
            onProgressChangedListener.onProgressChanged(this, progress);
        }
        // Returning true keeps the move and up events of the gesture coming to this view.
        return true;
    }

    /**
     * Shows a level reported by the device; the listener is not told, so no command is echoed.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener onProgressChangedListener) {
        this.onProgressChangedListener = onProgressChangedListener;
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(View view, int progress);
    }
}
