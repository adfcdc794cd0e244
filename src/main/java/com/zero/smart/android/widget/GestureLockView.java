/*
 * Draws nine dots in a square grid centred in the view and records each dot the finger enters
 * during one stroke as a digit in cells. Drawing reads cells to colour the chosen dots and join
 * them in touch order. On lift the digits go to the listener and cells is cleared, ready for the
 * next stroke.
 */
package com.zero.smart.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 手势密码：3x3 的点，手指划过的点按顺序记下，抬起时以格子序号（0-8，行优先）组成的字符串交给监听
 */
public class GestureLockView extends View {

    private Paint mDotPaint;
    private Paint mSelectedPaint;
    /**
     * Each char is '0' to '8' and a dot appears at most once, so a digit's place in the string is
     * its order in the stroke.
     */
    private StringBuilder cells = new StringBuilder();
    private OnGestureListener onGestureListener;

    public GestureLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDotPaint.setColor(Color.parseColor("#DDDDDD"));
        mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSelectedPaint.setColor(Color.parseColor("#4D7CEE"));
        mSelectedPaint.setStrokeWidth(8);
    }

    private float cellSize() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int cell) {
        // Example: a 300x400 view gives cellSize 100, with the grid starting 0 across and
        // (400-300)/2=50 down, so cell 7 (column 1, row 2) centres at x=150 and y=50+250=300.
        return (getWidth() - cellSize() * 3) / 2 + cellSize() * (cell % 3 + 0.5f);
    }

    private float centerY(int cell) {
        return (getHeight() - cellSize() * 3) / 2 + cellSize() * (cell / 3 + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = cellSize() / 6;
        for (int i = 0; i < 9; i++) {
            canvas.drawCircle(centerX(i), centerY(i), radius, cells.indexOf(String.valueOf(i)) < 0 ? mDotPaint : mSelectedPaint);
        }
        for (int i = 1; i < cells.length(); i++) {
            int from = cells.charAt(i - 1) - '0';
            int to = cells.charAt(i) - '0';
            canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), mSelectedPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            cells.setLength(0);
        }
        // 落在某个点的圆内（半径为格子的 1/3）且未经过时记下
        for (int i = 0; i < 9; i++) {
            // The hit radius is a third of a cell, twice the drawn dot radius, so a touch just
            // outside a drawn dot still selects it.
            if (Math.hypot(event.getX() - centerX(i), event.getY() - centerY(i)) < cellSize() / 3
                    && cells.indexOf(String.valueOf(i)) < 0) {
                cells.append(i);
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            String gesture = cells.toString();
            cells.setLength(0);
            if (gesture.length() > 0 && onGestureListener != null) {
                onGestureListener.onGesture(gesture);
            }
        }
        invalidate();
        return true;
    }

    public void setOnGestureListener(OnGestureListener onGestureListener) {
        this.onGestureListener = onGestureListener;
    }

    public interface OnGestureListener {
        void onGesture(String gesture);
    }
}
