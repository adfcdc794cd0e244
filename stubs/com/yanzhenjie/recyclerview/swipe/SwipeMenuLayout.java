// Stands in for SwipeRecyclerView's (com.yanzhenjie.recyclerview.swipe) SwipeMenuLayout: a row whose first child is
// the content and whose second child, the right menu, waits past the right edge until a swipe to
// the left reveals it.
package com.yanzhenjie.recyclerview.swipe;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeMenuLayout extends FrameLayout {

    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void smoothCloseMenu() {
        ObjectAnimator.ofInt(this, "scrollX", 0).start();
    }

    private int menuWidth() {
        return getChildCount() > 1 ? getChildAt(1).getWidth() : 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() > 1) {
            View menu = getChildAt(1);
            menu.layout(getWidth(), 0, getWidth() + menu.getMeasuredWidth(), menu.getMeasuredHeight());
        }
    }

    /**
     * A mostly sideways move past the touch slop starts a swipe, once there is a menu to show.
     */
    private boolean startDragIfSwiping(MotionEvent ev) {
        float dx = ev.getX() - downX;
        if (!dragging && menuWidth() > 0 && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
            dragging = true;
            lastX = ev.getX();
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startDragIfSwiping(ev);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Kept even when nothing here is clickable, so that the moves that follow arrive.
                super.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startDragIfSwiping(ev)) {
                    scrollTo(Math.max(0, Math.min(menuWidth(), getScrollX() + (int) (lastX - ev.getX()))), 0);
                    lastX = ev.getX();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // A swipe is no tap: the press started on this view is called off.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    ObjectAnimator.ofInt(this, "scrollX", getScrollX() > menuWidth() / 2 ? menuWidth() : 0).start();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
