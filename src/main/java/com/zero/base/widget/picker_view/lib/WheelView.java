/*
 * Draws up to seven rows of an ArrayWheelAdapter around the current item and turns vertical drags
 * into item changes. Touch moves add to dragOffset, which onDraw adds to every row's position.
 * When the drag passes half a row, currentItem steps and the offset shrinks by one row height, so
 * the rows stay where they were drawn. Text size sets the row height, and row height sets the
 * measured height. setAdapter and setCurrentItem drop any drag in progress.
 */
package com.zero.base.widget.picker_view.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.zero.base.widget.picker_view.adapter.ArrayWheelAdapter;

/**
 * A vertical wheel of text rows. The row between the two lines is the current item; dragging
 * the wheel up or down moves to the next or previous item.
 */
public class WheelView extends View {
    /**
     * The current row plus three above and three below, walked as -3..3 in onDraw.
     */
    private static final int VISIBLE_ITEMS = 7;
    private static final float LINE_SPACING = 2.0f;

    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private ArrayWheelAdapter<?> adapter;
    private int currentItem;
    /** How far the wheel is dragged off the current item, in pixels; down is positive. */
    private float dragOffset;
    private float lastY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        centerPaint.setColor(Color.parseColor("#333333"));
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setColor(Color.parseColor("#aaaaaa"));
        outerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#dddddd"));
        setTextSize(18);
    }

    /** @param size in sp */
    public void setTextSize(float size) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        centerPaint.setTextSize(px);
        outerPaint.setTextSize(px);
        requestLayout();
        invalidate();
    }

    public void setAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        currentItem = 0;
        dragOffset = 0;
        invalidate();
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        dragOffset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Row height is twice the text size; where 18sp is 36px, a row is 72px and the wheel asks for
     * 504px.
     */
    private float getItemHeight() {
        return centerPaint.getTextSize() * LINE_SPACING;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (getItemHeight() * VISIBLE_ITEMS);
        // Height comes from the rows, but resolveSize lets an exact or smaller limit from the
        // parent win.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps a scrolling parent from taking the drag once the finger is down.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                float half = getItemHeight() / 2;
                // Example: with 72px rows, an offset of 40 passes 36, so the item steps back one
                // and the offset becomes -32, leaving the rows where they were. The loop covers a
                // fast move spanning several rows.
                while (dragOffset > half && currentItem > 0) {
                    currentItem--;
                    dragOffset -= getItemHeight();
                }
                while (dragOffset < -half && currentItem < adapter.getItemsCount() - 1) {
                    currentItem++;
                    dragOffset += getItemHeight();
                }
                // Neither end moves further than its own row.
                if ((currentItem == 0 && dragOffset > 0)
                        || (currentItem == adapter.getItemsCount() - 1 && dragOffset < 0)) {
                    dragOffset = 0;
                }
                break;
            default:
                // Released: the wheel settles on the current item.
                dragOffset = 0;
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        if (adapter == null) {
            return;
        }
        // Indices outside the adapter are skipped, so near either end fewer rows are drawn.
        for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= adapter.getItemsCount()) {
                continue;
            }
            Paint paint = i == 0 ? centerPaint : outerPaint;
            // The baseline that centres the text on its row.
            float y = centerY + i * itemHeight + dragOffset - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(adapter.getItemText(index), getWidth() / 2f, y, paint);
        }
    }
}
