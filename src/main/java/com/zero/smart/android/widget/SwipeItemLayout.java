/*
 * Lays out a list row whose first child fills the width and whose other children sit side by side
 * beyond its right edge, and reveals them by scrolling the row's content sideways.
 * OnSwipeItemTouchListener, attached to the RecyclerView, picks the row under a touch and closes
 * the others. It then takes over mostly horizontal drags and settles the row open or closed on
 * release.
 */
package com.zero.smart.android.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 侧滑删除的列表项：第一个子控件是内容，其余子控件（如删除按钮）排在内容右侧，
 * 向左滑动或 open() 时露出。须是列表项的根布局，滑动由 OnSwipeItemTouchListener 驱动。
 */
public class SwipeItemLayout extends ViewGroup {

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At least one child is required; menu children get an unbounded width and exactly the
        // content's height.
        View content = getChildAt(0);
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int height = content.getMeasuredHeight();
        for (int i = 1; i < getChildCount(); i++) {
            measureChild(getChildAt(i), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(resolveSize(content.getMeasuredWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 内容占满宽度，菜单依次排在右侧可视区外
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Example: a measured width of 1080 and a 200px delete button put the content at
            // 0-1080 and the button at 1080-1280, off screen until scrolled.
            int width = i == 0 ? getMeasuredWidth() : child.getMeasuredWidth();
            child.layout(left, 0, left + width, getMeasuredHeight());
            left += width;
        }
    }

    private int getMenuWidth() {
        // The last child's right edge minus the row width is the whole menu width: 1280-1080=200
        // in that example.
        return getChildAt(getChildCount() - 1).getRight() - getWidth();
    }

    /**
     * 展开，露出右侧菜单
     */
    public void open() {
        scrollTo(getMenuWidth(), 0);
    }

    private void close() {
        scrollTo(0, 0);
    }

    /**
     * Drags the row under the finger sideways once the move is mostly horizontal; on release the
     * row opens if more than half its menu shows, otherwise it closes. A touch on another row
     * closes any row left open.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {

        private final int touchSlop;
        private SwipeItemLayout touchedItem;
        private float downX;
        private float downY;
        private int downScrollX;

        public OnSwipeItemTouchListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(com.android.internal.widget.RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    // A touch on a row that is not a SwipeItemLayout leaves touchedItem null, so
                    // the move case below never intercepts it.
                    touchedItem = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    for (int i = 0; i < rv.getChildCount(); i++) {
                        if (rv.getChildAt(i) != touchedItem && rv.getChildAt(i) instanceof SwipeItemLayout) {
                            ((SwipeItemLayout) rv.getChildAt(i)).close();
                        }
                    }
                    downX = e.getX();
                    downY = e.getY();
                    // Starting from the current scroll lets a drag on an already open row continue
                    // from its open position.
                    downScrollX = touchedItem == null ? 0 : touchedItem.getScrollX();
                    // Returning false on down leaves taps to the row's children.
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = Math.abs(e.getX() - downX);
                    // Intercepts only past the touch slop and when the sideways distance beats the
                    // vertical one, leaving vertical list scrolling alone. After this returns
                    // true, the rest of the gesture comes to onTouchEvent with touchedItem set.
                    return touchedItem != null && dx > touchSlop && dx > Math.abs(e.getY() - downY);
            }
            return false;
        }

        @Override
        public void onTouchEvent(com.android.internal.widget.RecyclerView rv, MotionEvent e) {
            int menuWidth = touchedItem.getMenuWidth();
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // Moving the finger left raises the scroll: from closed, a 150px move left
                    // gives 0-(-150)=150, clamped to 0..menuWidth.
                    int scrollX = downScrollX - Math.round(e.getX() - downX);
                    touchedItem.scrollTo(Math.max(0, Math.min(menuWidth, scrollX)), 0);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // With a 200px menu, a release at 150 passes the threshold of 100 and opens
                    // fully; at 80 the row closes.
                    if (touchedItem.getScrollX() > menuWidth / 2) {
                        touchedItem.open();
                    } else {
                        touchedItem.close();
                    }
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
