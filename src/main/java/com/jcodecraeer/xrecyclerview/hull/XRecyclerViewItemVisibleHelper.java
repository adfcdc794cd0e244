/*
 * Reports which adapter data positions have newly come into view as an XRecyclerView scrolls. The
 * constructor registers a scroll listener that calls record on scroll-state changes, but only
 * after startRecord(true); recordOnce runs the same step by hand. record finds the visible range
 * with one of three strategies, and dealValue compares it with the range stored from the last
 * report, converts new layout positions to data positions and passes them to the listener. The
 * layout manager and span arrays are read once in the constructor, so the list needs its layout
 * manager before this helper is built.
 */
package com.jcodecraeer.xrecyclerview.hull;

import android.support.annotation.IntDef;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * ItemVisibleHelper
 */

public class XRecyclerViewItemVisibleHelper {
    /**
     * record checks for 0 and 1 only, so any other value, not just 2, selects the custom strategy.
     */
    public static final int ONLY_VISIBLE = 0;
    public static final int COMPLETE_VISIBLE = 1;
    public static final int CUSTOM_REGULAR = 2;

    private XRecyclerView mXRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;

    private OnItemVisibleListener mListener;

    /**
     * One list is reused: dealValue clears it and hands the same instance to the listener, so its
     * contents change on the next report.
     */
    private List<Integer> visiblePosList = new ArrayList<>();
    /**
     * Layout positions of the range from the last dealValue call. Both start at 0, so the first
     * downward report covers positions 1 up to the visible end.
     */
    private int previousStart = 0;//上一次的头 数据位置
    private int previousEnd = 0;

    private int visibleStrategy = CUSTOM_REGULAR;
    private int spanCount;
    /**
     * These four arrays hold one entry per span and are allocated only for a
     * StaggeredGridLayoutManager; otherwise they stay null and only the staggered branches read
     * them.
     */
    private int[] firstVisibleItemPositions;
    private int[] lastVisibleItemPositions;
    private int[] firstCompleteVisibleItemPositions;
    private int[] lastCompleteVisibleItemPositions;

    private boolean startRecord = false;

    public XRecyclerViewItemVisibleHelper(XRecyclerView recyclerView) {
        this.mXRecyclerView = recyclerView;
        // Read once here, so a layout manager set on the list later is not seen.
        mLayoutManager = mXRecyclerView.getLayoutManager();
        if (mLayoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) mLayoutManager).getSpanCount();
            firstVisibleItemPositions = new int[spanCount];
            lastVisibleItemPositions = new int[spanCount];
            firstCompleteVisibleItemPositions = new int[spanCount];
            lastCompleteVisibleItemPositions = new int[spanCount];
        }

        registerListener();
    }

    /**
     * 监听RecyclerView item滚动事件，是否进行统计
     */
    private void registerListener() {
        // Without a layout manager no scroll listener is added, and only recordOnce triggers
        // reports.
        if (mXRecyclerView == null || mLayoutManager == null) {
            return;
        }
        mXRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (startRecord)
                    record();
            }
        });

    }

    /**
     * 获取可见item开始到结束的position
     */
    private void record() {
        if (visibleStrategy == ONLY_VISIBLE) {
            onlyVisibleStrategy();
        } else if (visibleStrategy == COMPLETE_VISIBLE) {
            completeVisibleStrategy();
        } else {
            customVisibleStrategy();
        }
    }

    /**
     * 开启关闭
     *
     * @param startRecord
     */
    public void startRecord(boolean startRecord) {
        this.startRecord = startRecord;
    }

    /**
     * 手动统计一次
     */
    public void recordOnce() {
        record();
    }

    /**
     * 监听item 展现
     *
     * @param listener
     */
    public void addListener(OnItemVisibleListener listener) {
        mListener = listener;
    }

    /**
     * 配置统计算法 ONLY_VISIBLE, COMPLETE_VISIBLE, CUSTOM_REGULAR,默认用CUSTOM_REGULAR
     *
     * @param visibleStrategy
     */
    public void setDealStrategy(int visibleStrategy) {
        this.visibleStrategy = visibleStrategy;
    }

    /**
     * @param datas 非空集合
     * @return 集合中的最大值
     */
    private static int getMax(int[] datas) {
        // With an empty array the result stays Integer.MIN_VALUE; getMin likewise returns
        // Integer.MAX_VALUE.
        int max = Integer.MIN_VALUE;
        for (int i = 0; i < datas.length; ++i) {
            if (datas[i] > max) {
                max = datas[i];
            }
        }
        return max;
    }

    /**
     * @param datas 非空集合
     * @return 集合中的最小值
     */
    private int getMin(int[] datas) {
        int min = Integer.MAX_VALUE;
        for (int i = 0; i < datas.length; ++i) {
            if (datas[i] < min) {
                min = datas[i];
            }
        }
        return min;
    }

    //只要有部分可见就可以
    private void onlyVisibleStrategy() {
        int startPosition = 0, endPosition = 0;
        if (mLayoutManager instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager) mLayoutManager).findFirstVisibleItemPositions(firstVisibleItemPositions);
            ((StaggeredGridLayoutManager) mLayoutManager).findLastVisibleItemPositions(lastVisibleItemPositions);
            // Min of the per-span firsts and max of the per-span lasts give the whole visible
            // range, e.g. firsts {4,3} and lasts {9,10} give 3 to 10.
            startPosition = getMin(firstVisibleItemPositions);
            endPosition = getMax(lastVisibleItemPositions);
        } else if (mLayoutManager instanceof LinearLayoutManager) {
            startPosition = ((LinearLayoutManager) mLayoutManager).findFirstVisibleItemPosition();
            endPosition = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
        }
        // A range that has not grown at either edge still passes through dealValue, which reports
        // nothing but stores the range.
        dealValue(startPosition, endPosition);
    }

    //完整的展示的item才算可见
    private void completeVisibleStrategy() {
        int startPosition = 0, endPosition = 0;
        if (mLayoutManager instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager) mLayoutManager).findFirstCompletelyVisibleItemPositions(firstCompleteVisibleItemPositions);
            ((StaggeredGridLayoutManager) mLayoutManager).findLastCompletelyVisibleItemPositions(lastCompleteVisibleItemPositions);
            startPosition = getMin(firstCompleteVisibleItemPositions);
            endPosition = getMax(lastCompleteVisibleItemPositions);
        } else if (mLayoutManager instanceof LinearLayoutManager) {
            startPosition = ((LinearLayoutManager) mLayoutManager).findFirstCompletelyVisibleItemPosition();
            endPosition = ((LinearLayoutManager) mLayoutManager).findLastCompletelyVisibleItemPosition();
        }
        dealValue(startPosition, endPosition);
    }

    //自定的策略，部分可见也可，但是可见部分需要超过item高度的一半
    private void customVisibleStrategy() {
        int startPosition = 0, endPosition = 0, firstCompletelyPosition = 0, lastCompletelyPosition = 0;
        if (mLayoutManager instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager) mLayoutManager).findFirstVisibleItemPositions(firstVisibleItemPositions);
            ((StaggeredGridLayoutManager) mLayoutManager).findLastVisibleItemPositions(lastVisibleItemPositions);
            ((StaggeredGridLayoutManager) mLayoutManager).findFirstCompletelyVisibleItemPositions(firstCompleteVisibleItemPositions);
            ((StaggeredGridLayoutManager) mLayoutManager).findLastCompletelyVisibleItemPositions(lastCompleteVisibleItemPositions);

            startPosition = getMin(firstVisibleItemPositions);
            endPosition = getMax(lastVisibleItemPositions);
            firstCompletelyPosition = getMin(firstCompleteVisibleItemPositions);
            lastCompletelyPosition = getMax(lastCompleteVisibleItemPositions);
        } else if (mLayoutManager instanceof LinearLayoutManager) {
            startPosition = ((LinearLayoutManager) mLayoutManager).findFirstVisibleItemPosition();
            endPosition = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
            firstCompletelyPosition = ((LinearLayoutManager) mLayoutManager).findFirstCompletelyVisibleItemPosition();
            lastCompletelyPosition = ((LinearLayoutManager) mLayoutManager).findLastCompletelyVisibleItemPosition();
        }

        // Scrolling down with the last item only partly shown, that item counts only if at least
        // half of it is visible. The shown part is list height minus the item's top: height 1000,
        // top 900 and item height 300 leave 100, under 150, so the range ends at the last fully
        // shown item.
        if (endPosition > previousEnd) { //下滑
            if (endPosition > lastCompletelyPosition) {
                View lastView = mLayoutManager.findViewByPosition(endPosition);
                if (Math.abs(mXRecyclerView.getHeight() - lastView.getTop()) < lastView.getHeight() / 2) {
                    endPosition = lastCompletelyPosition;
                }
            }
        } else if (startPosition < previousStart) {//上滑
            if (startPosition < firstCompletelyPosition) {
                View firstView = mLayoutManager.findViewByPosition(startPosition);
                // A partly hidden first item has a negative top, whose absolute value is the
                // hidden part: top -200 and height 300 hide 200, more than 150, so the range
                // starts at the first fully shown item.
                if (firstView != null && Math.abs(firstView.getTop()) > firstView.getHeight() / 2) {
                    startPosition = firstCompletelyPosition;
                }
            }
        }
        // After the half-height check the range may no longer have grown; then nothing is reported
        // and the stored range is left unchanged.
        if (endPosition > previousEnd || startPosition < previousStart) {
            dealValue(startPosition, endPosition);
        }
    }

    /**
     * 只通知相对上一次新出现的位置
     *
     * @param start
     * @param end
     */
    private void dealValue(int start, int end) {
        visiblePosList.clear();
        // Only one direction is reported per call: downward gives positions previousEnd+1 to end
        // in ascending order, otherwise upward gives previousStart-1 down to start in descending
        // order.
        if (end > previousEnd) {
            for (int i = previousEnd + 1; i <= end; i++) {
                // Example: previousEnd 5, end 8 and one header view turn layout positions 6, 7 and
                // 8 into data positions 4, 5 and 6.
                if (valueIsValid(getValue(i))) {
                    visiblePosList.add(getValue(i));
                }
            }
        } else if (start < previousStart) {
            for (int i = previousStart - 1; i >= start; i--) {
                if (valueIsValid(getValue(i))) {
                    visiblePosList.add(getValue(i));
                }
            }
        }
        if (visiblePosList.size() > 0 && mListener != null) {
            mListener.onItemVisible(visiblePosList);
        }
        // The new range is stored even when nothing was reported, so the next call compares
        // against it.
        previousStart = start;
        previousEnd = end;
    }

    /**
     * 获取position
     * 注意：这个position 们这里是0开始的position
     */
    private int getValue(int item) {
        // Subtracts one more than getHeaderViewCount; with one header, layout position 3 becomes
        // data position 1.
        return item - 1 - mXRecyclerView.getHeaderViewCount();
    }

    private boolean valueIsValid(int item) {
        // Drops negative values, which header rows produce, and values at or above the layout
        // manager's item count.
        return item >= 0 && item < mLayoutManager.getItemCount();
    }

    /**
     * Source-only annotation listing the three strategy codes for lint checks.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            ONLY_VISIBLE,
            COMPLETE_VISIBLE,
            CUSTOM_REGULAR
    })
    public @interface VisibleStrategy {
    }

    /**
     * 监听item可见
     */
    public interface OnItemVisibleListener {
        /**
         * Receives the shared, reused list of zero-based data positions, ascending when scrolling
         * down and descending when scrolling up.
         */
        void onItemVisible(List<Integer> visiblePosList);
    }


}
