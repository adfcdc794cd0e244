// Stands in for the Android support library's android.support.v7.widget.StaggeredGridLayoutManager,
// which the framework has no hidden copy of: vertical columns, each item going under the shortest.
package android.support.v7.widget;

import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {

    private final int spanCount;
    /** The column of each position, from the last layout. */
    private int[] spans = new int[0];
    private int scrollOffset;
    private int contentHeight;

    /**
     * The support library's constructors also take an orientation, but this one lays out only
     * vertical columns, and canScrollVertically always answers true.
     */
    public StaggeredGridLayoutManager(int spanCount) {
        this.spanCount = spanCount;
    }

    public int getSpanCount() {
        return spanCount;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Every item is laid out, so scrolling only moves them.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int width = getWidth() / spanCount;
        int[] bottoms = new int[spanCount];
        spans = new int[state.getItemCount()];
        contentHeight = 0;
        for (int position = 0; position < spans.length; position++) {
            int span = 0;
            for (int i = 1; i < spanCount; i++) {
                if (bottoms[i] < bottoms[span]) {
                    span = i;
                }
            }
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, getWidth() - width, 0);
            int top = bottoms[span] - scrollOffset;
            bottoms[span] += getDecoratedMeasuredHeight(view);
            layoutDecoratedWithMargins(view, span * width, top, (span + 1) * width, bottoms[span] - scrollOffset);
            spans[position] = span;
            contentHeight = Math.max(contentHeight, bottoms[span]);
        }
        int offset = Math.max(0, Math.min(scrollOffset, contentHeight - getHeight()));
        offsetChildrenVertical(scrollOffset - offset);
        scrollOffset = offset;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int delta = Math.max(-scrollOffset, Math.min(dy, contentHeight - getHeight() - scrollOffset));
        scrollOffset += delta;
        offsetChildrenVertical(-delta);
        return delta;
    }

    /**
     * The library's version returns the array and creates one when into is null. This one only
     * fills the array it is given and returns nothing, so into must not be null.
     */
    public void findFirstVisibleItemPositions(int[] into) {
        find(into, true, false);
    }

    public void findLastVisibleItemPositions(int[] into) {
        find(into, false, false);
    }

    public void findFirstCompletelyVisibleItemPositions(int[] into) {
        find(into, true, true);
    }

    public void findLastCompletelyVisibleItemPositions(int[] into) {
        find(into, false, true);
    }

    /**
     * Fills into, one entry per column, with the first or last position shown there, or
     * NO_POSITION when the column shows none.
     */
    private void find(int[] into, boolean first, boolean completely) {
        Arrays.fill(into, RecyclerView.NO_POSITION);
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            int top = getDecoratedTop(view);
            int bottom = getDecoratedBottom(view);
            boolean shown = completely ? top >= 0 && bottom <= getHeight() : bottom > 0 && top < getHeight();
            int position = getPosition(view);
            int span = spans[position];
            if (shown && (into[span] == RecyclerView.NO_POSITION || (first ? position < into[span] : position > into[span]))) {
                into[span] = position;
            }
        }
    }
}
