/*
 * Holds one XRecyclerView that fills this FrameLayout and forwards list setup, refresh, load-more,
 * footer, empty-view and click calls to it, so callers can configure the list through this wrapper
 * alone. init runs from every constructor, so the list exists as soon as construction returns.
 * Click events pass from XRecyclerView's own listener to this class's OnItemClickListener through
 * an adapter object.
 */
package com.jcodecraeer.xrecyclerview.hull;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jcodecraeer.xrecyclerview.ArrowRefreshHeader;
import com.jcodecraeer.xrecyclerview.CustomFooterViewCallBack;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class DragRecyclerView extends FrameLayout {

    /**
     * Created once in init and never replaced, so every forwarding method acts on the same list.
     */
    private XRecyclerView recyclerView;

    public DragRecyclerView(Context context) {
        super(context);
        init();
    }

    public DragRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.recyclerView = new XRecyclerView(getContext());
        // This is only a default; setLayoutManager and BannerRecyclerView both replace it.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.addView(recyclerView);
    }


    /**
     * Only defers to FrameLayout, so touches reach the list just as they would in a plain
     * FrameLayout.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        return super.onInterceptTouchEvent(ev);
    }

    public XRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public RecyclerView.Adapter getAdapter() {
        return recyclerView.getAdapter();
    }

    /**
     * The listener is captured by an adapter object. Passing null still installs that object on
     * the list, and both callbacks then do nothing instead of clearing the list's listener.
     */
    public void setOnItemClickListener(final OnItemClickListener listener) {
        recyclerView.setOnItemClickListener(new XRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (listener != null) {
                    // View and position are passed through exactly as XRecyclerView reports them.
                    listener.onItemClick(view, position);
                }
            }

            @Override
            public void onLongClickItem(View view, int position) {
                if (listener != null) {
                    listener.onLongClickItem(view, position);
                }
            }
        });
    }

    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        recyclerView.setLayoutManager(layout);
    }

    public void setRefreshProgressStyle(int style) {
        recyclerView.setRefreshProgressStyle(style);
    }

    public void setLoadingMoreProgressStyle(int style) {
        recyclerView.setLoadingMoreProgressStyle(style);
    }

    public void setArrowImageView(int resId) {
        recyclerView.setArrowImageView(resId);
    }

    public void setRefreshTimeVisible(boolean visible) {
        // Acts on the header returned by getDefaultRefreshHeaderView, not on a header passed to
        // setRefreshHeaderView.
        recyclerView.getDefaultRefreshHeaderView().setRefreshTimeVisible(visible);
    }

    public void setLoadingHint(String hint) {
        // This hint and the no-more hint both go to the view returned by getDefaultFootView.
        recyclerView.getDefaultFootView().setLoadingHint(hint);
    }

    public void setNoMoreHint(String hint) {
        recyclerView.getDefaultFootView().setNoMoreHint(hint);
    }

    public void refresh() {
        recyclerView.refresh();
    }

    public void refreshComplete() {
        recyclerView.refreshComplete();
    }

    public void loadMoreComplete() {
        recyclerView.loadMoreComplete();
    }

    /**
     * The flag goes to XRecyclerView.setNoMore unchanged. Its meaning follows that method.
     */
    public void setNoMore(boolean noMore) {
        recyclerView.setNoMore(noMore);
    }

    public void destroy() {
        recyclerView.destroy();
    }

    public void reset() {
        recyclerView.reset();
    }

    /**
     * Despite the name, this sets XRecyclerView's LoadingListener, which is the callback for both
     * refresh and load-more.
     */
    public void setOnLoadListener(XRecyclerView.LoadingListener listener) {
        recyclerView.setLoadingListener(listener);
    }

    /**
     * If you want to set your custom FooterView,you only include need implements CustomFooterViewCallBack
     *
     * @param footView
     * @param callback
     */
    public void setFooterView(@NonNull View footView, @NonNull CustomFooterViewCallBack callback) {
        // Both arguments are annotated NonNull and go straight to setFootView.
        recyclerView.setFootView(footView, callback);
    }

    public void setRefreshHeaderView(ArrowRefreshHeader refreshHeader) {
        recyclerView.setRefreshHeader(refreshHeader);
    }

    public void setEmptyView(View emptyView) {
        recyclerView.setEmptyView(emptyView);
    }

    public View getEmptyView() {
        return recyclerView.getEmptyView();
    }

    /**
     * Enable Refresh
     *
     * @param enable
     */
    public void setRefreshEnable(boolean enable) {
        recyclerView.setPullRefreshEnabled(enable);
    }

    /**
     * Enable LoadMore
     *
     * @param enable
     */
    public void setLoadMoreEnable(boolean enable) {
        recyclerView.setLoadingMoreEnabled(enable);
    }

    /**
     * 设置剩余条目为limitNumber个时加载更多
     *
     * @param limitNumber
     * @param isEnabled
     */
    public void setLimitNumberToCallLoadMore(int limitNumber, boolean isEnabled) {
        recyclerView.setLimitNumberToCallLoadMore(limitNumber, isEnabled);
    }

    /**
     * 监听item出现的位置
     *
     * @param helper
     */
    public void addStatisticsHelper(XRecyclerViewItemVisibleHelper.OnItemVisibleListener helper) {
        // Takes the callback type of XRecyclerViewItemVisibleHelper and hands it to the list's
        // addStatisticsHelper.
        recyclerView.addStatisticsHelper(helper);
    }

    /**
     * if you want skip handle some position
     *
     * @param isSkip
     * @param position
     */
    public void setIsSkip(boolean isSkip, int position) {
        recyclerView.setIsSkip(isSkip, position);
    }

    /**
     * Mirrors XRecyclerView's two click callbacks so that callers of this wrapper implement a type
     * from this package.
     */
    public interface OnItemClickListener {

        void onItemClick(View view, int position);

        void onLongClickItem(View view, int position);
    }
}
