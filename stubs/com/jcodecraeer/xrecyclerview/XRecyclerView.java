// Stands in for XRecyclerView (com.jcodecraeer.xrecyclerview): a RecyclerView that puts a
// pull-to-refresh row and any added header rows before the adapter's rows and a load-more footer
// row after them, and reports refresh, load-more and skip to a LoadingListener.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jcodecraeer.xrecyclerview.hull.XRecyclerViewItemVisibleHelper;

import java.util.ArrayList;
import java.util.List;

public class XRecyclerView extends RecyclerView {

    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_FOOTER = 10001;
    /** Added header views take this type plus their index. */
    private static final int TYPE_HEADER = 10002;
    /** The refresh row opens by one pixel for this many pixels the finger moves. */
    private static final float DRAG_RATE = 3;

    private final ArrowRefreshHeader defaultRefreshHeader;
    private final LoadingMoreFooter defaultFootView;
    private final List<View> headerViews = new ArrayList<>();
    private ArrowRefreshHeader refreshHeader;
    private View footView;
    private CustomFooterViewCallBack footViewCallBack;
    private WrapAdapter wrapAdapter;
    private LoadingListener loadingListener;
    private OnItemClickListener itemClickListener;
    private View emptyView;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean isLoadingData;
    private boolean isNoMore;
    /** Loading more starts once the last this-many data rows show. */
    private int limitNumberToCallLoadMore = 1;
    private boolean isSkip;
    private int skipPosition;
    private float lastY = -1;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultRefreshHeader = new ArrowRefreshHeader(context);
        refreshHeader = defaultRefreshHeader;
        defaultFootView = new LoadingMoreFooter(context);
        footView = defaultFootView;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        wrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
        updateEmptyView();
    }

    /**
     * A grid gives the refresh, header and footer rows a whole line each.
     */
    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // Only a grid is set up here. In a StaggeredGridLayoutManager the refresh, header and
        // footer rows stay one span wide in this stub, whereas XRecyclerView marks them full span
        // when they are attached.
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return wrapAdapter.isDataRow(position) ? 1 : grid.getSpanCount();
                }
            });
        }
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    /**
     * One plain spinner serves every progress style.
     */
    public void setRefreshProgressStyle(int style) {
    }

    /**
     * One plain spinner serves every progress style.
     */
    public void setLoadingMoreProgressStyle(int style) {
    }

    public void setArrowImageView(int resId) {
        refreshHeader.setArrowImageView(resId);
    }

    public ArrowRefreshHeader getDefaultRefreshHeaderView() {
        return defaultRefreshHeader;
    }

    public LoadingMoreFooter getDefaultFootView() {
        return defaultFootView;
    }

    public void setRefreshHeader(ArrowRefreshHeader refreshHeader) {
        this.refreshHeader = refreshHeader;
        rebuildRows();
    }

    public void setFootView(View view, CustomFooterViewCallBack callBack) {
        footView = view;
        footViewCallBack = callBack;
        rebuildRows();
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public int getHeaderViewCount() {
        return headerViews.size();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void setLimitNumberToCallLoadMore(int limitNumber, boolean isEnabled) {
        limitNumberToCallLoadMore = isEnabled ? limitNumber : 1;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Reports the data rows that come into view as the list scrolls.
     */
    public void addStatisticsHelper(XRecyclerViewItemVisibleHelper.OnItemVisibleListener listener) {
        XRecyclerViewItemVisibleHelper helper = new XRecyclerViewItemVisibleHelper(this);
        helper.addListener(listener);
        helper.startRecord(true);
    }

    /**
     * While on, a scroll that shows the data row at position (or a later one) calls onSkip.
     */
    public void setIsSkip(boolean isSkip, int position) {
        this.isSkip = isSkip;
        skipPosition = position;
    }

    /**
     * Shows the refresh row refreshing and asks the listener for the data.
     */
    public void refresh() {
        if (pullRefreshEnabled && loadingListener != null) {
            refreshHeader.refreshing();
            loadingListener.onRefresh();
        }
    }

    /**
     * Ends a refresh and a load-more alike; safe to call when neither is running.
     */
    public void refreshComplete() {
        refreshHeader.refreshComplete();
        // The no-more state is kept as it was, whereas XRecyclerView's refreshComplete clears it,
        // so there a refresh lets loading more start again.
        loadMoreComplete();
    }

    public void loadMoreComplete() {
        setNoMore(isNoMore);
    }

    public void setNoMore(boolean noMore) {
        isLoadingData = false;
        isNoMore = noMore;
        setFootState(noMore ? LoadingMoreFooter.STATE_NO_MORE : LoadingMoreFooter.STATE_COMPLETE);
    }

    public void reset() {
        setNoMore(false);
        refreshComplete();
    }

    /**
     * Lets go of everything that refers back to the screen.
     */
    public void destroy() {
        loadingListener = null;
        itemClickListener = null;
        emptyView = null;
        clearOnScrollListeners();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean canPull = pullRefreshEnabled && loadingListener != null && !refreshHeader.isRefreshing()
                && refreshHeader.getParent() != null;
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (canPull && (deltaY > 0 || refreshHeader.getVisibleHeight() > 0)) {
                    refreshHeader.onMove(deltaY / DRAG_RATE);
                    if (refreshHeader.getVisibleHeight() > 0) {
                        // The pull opens the refresh row instead of scrolling the list.
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (canPull && refreshHeader.releaseAction()) {
                    loadingListener.onRefresh();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * When a scroll comes to rest near the end of the data, loading more starts.
     */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadingListener == null || wrapAdapter == null) {
            return;
        }
        int lastShown = -1;
        for (int i = 0; i < getChildCount(); i++) {
            lastShown = Math.max(lastShown, getChildAdapterPosition(getChildAt(i)));
        }
        int lastData = lastShown - wrapAdapter.dataStart();
        if (isSkip && lastData >= skipPosition) {
            loadingListener.onSkip();
        }
        int count = wrapAdapter.adapter.getItemCount();
        // Nothing checks that the data runs past the screen, so a short list that fits on screen
        // still asks for more here. XRecyclerView starts loading more only when it has more rows
        // than it shows.
        if (loadingMoreEnabled && !isLoadingData && !isNoMore && !refreshHeader.isRefreshing()
                && count > 0 && lastData >= count - limitNumberToCallLoadMore) {
            isLoadingData = true;
            setFootState(LoadingMoreFooter.STATE_LOADING);
            loadingListener.onLoadMore();
        }
    }

    private void setFootState(int state) {
        if (footView == defaultFootView) {
            defaultFootView.setState(state);
        } else if (state == LoadingMoreFooter.STATE_LOADING) {
            footViewCallBack.onLoadingMore(footView);
        } else if (state == LoadingMoreFooter.STATE_NO_MORE) {
            footViewCallBack.onSetNoMore(footView);
        } else {
            footViewCallBack.onLoadMoreComplete(footView);
        }
    }

    /**
     * Setting the adapter again drops the rows holding a replaced refresh or footer view.
     */
    private void rebuildRows() {
        if (wrapAdapter != null) {
            setAdapter(wrapAdapter.adapter);
        }
    }

    /**
     * While the data is empty, the empty view shows in place of the list.
     */
    private void updateEmptyView() {
        if (emptyView != null && wrapAdapter != null) {
            boolean empty = wrapAdapter.adapter.getItemCount() == 0;
            emptyView.setVisibility(empty ? VISIBLE : GONE);
            setVisibility(empty ? GONE : VISIBLE);
        }
    }

    public interface LoadingListener {

        void onRefresh();

        void onLoadMore();

        void onSkip();
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position);

        void onLongClickItem(View view, int position);
    }

    private static class SimpleViewHolder extends ViewHolder {
        SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Rows: the refresh row, the header views, the adapter's rows, then the footer while loading
     * more is enabled. Changes to the adapter's rows are passed on shifted by the rows before them.
     */
    private class WrapAdapter extends Adapter<ViewHolder> {

        private final Adapter adapter;
        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
                updateEmptyView();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + dataStart(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + dataStart(), itemCount);
                updateEmptyView();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + dataStart(), itemCount);
                updateEmptyView();
            }
        };

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
        }

        int dataStart() {
            return 1 + headerViews.size();
        }

        boolean isDataRow(int position) {
            return position >= dataStart() && position < dataStart() + adapter.getItemCount();
        }

        @Override
        public void onAttachedToRecyclerView(com.android.internal.widget.RecyclerView recyclerView) {
            adapter.registerAdapterDataObserver(observer);
        }

        @Override
        public void onDetachedFromRecyclerView(com.android.internal.widget.RecyclerView recyclerView) {
            adapter.unregisterAdapterDataObserver(observer);
        }

        @Override
        public int getItemCount() {
            return dataStart() + adapter.getItemCount() + (loadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < dataStart()) {
                return TYPE_HEADER + position - 1;
            }
            // The adapter's own view types pass through unchecked, so one equal to a reserved type
            // above is taken for that row. XRecyclerView throws an IllegalStateException for such
            // a type.
            return isDataRow(position) ? adapter.getItemViewType(position - dataStart()) : TYPE_FOOTER;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new SimpleViewHolder(refreshHeader);
            }
            if (viewType == TYPE_FOOTER) {
                return new SimpleViewHolder(footView);
            }
            if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headerViews.size()) {
                return new SimpleViewHolder(headerViews.get(viewType - TYPE_HEADER));
            }
            final ViewHolder holder = adapter.onCreateViewHolder(parent, viewType);
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(v, holder.getAdapterPosition() - dataStart());
                    }
                });
                holder.itemView.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        itemClickListener.onLongClickItem(v, holder.getAdapterPosition() - dataStart());
                        return true;
                    }
                });
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (isDataRow(position)) {
                adapter.onBindViewHolder(holder, position - dataStart());
            }
        }
    }
}
