/*
 * Wraps a DragRecyclerView and puts a ViewPager banner at the top of its list. init builds the
 * inner DragRecyclerView, which owns the XRecyclerView, then inflates layout_viewpager as a header
 * of that list and keeps the pager and indicator group found inside it. Callers use the getters to
 * fill the pager and indicators themselves.
 */
package com.jcodecraeer.xrecyclerview.hull;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jcodecraeer.xrecyclerview.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * 封装了下。
 * XRecyclerView头部添加layout_viewpager
 */
public class BannerRecyclerView extends FrameLayout {

    /**
     * The only direct child of this FrameLayout; the list, pager and indicators all live inside
     * it.
     */
    private DragRecyclerView dragRecyclerView;
    private XRecyclerView xRecyclerView;
    private ViewPager viewPager;
    private ViewGroup indicators;

    public BannerRecyclerView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BannerRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BannerRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        dragRecyclerView = new DragRecyclerView(getContext());
        // This is the XRecyclerView that DragRecyclerView created, so the LinearLayoutManager set
        // next replaces the one DragRecyclerView already set.
        xRecyclerView = getRecyclerView();
        xRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        xRecyclerView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // No layout params are passed, so FrameLayout's default params apply and the child fills
        // this view.
        this.addView(dragRecyclerView);

        // Inflating against the list with attachToRoot false gives the header params suited to the
        // list without adding it; addHeaderView does the adding.
        View headContent = LayoutInflater.from(context).inflate(R.layout.layout_viewpager, xRecyclerView, false);
        xRecyclerView.addHeaderView(headContent);
        // The layout must contain a ViewPager with id viewPager and a ViewGroup with id
        // indicators, or these casts fail or leave the fields null.
        viewPager = (ViewPager) headContent.findViewById(R.id.viewPager);
        indicators = (ViewGroup) headContent.findViewById(R.id.indicators);
    }

    public XRecyclerView getRecyclerView() {
        return dragRecyclerView.getRecyclerView();
    }

    public DragRecyclerView getDragRecyclerView() {
        return dragRecyclerView;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public ViewGroup getIndicators() {
        return indicators;
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE and applies it to the indicator group only;
     * the pager is unaffected.
     */
    public void setIndicatorsVisibility(int visibility) {
        indicators.setVisibility(visibility);
    }
}
