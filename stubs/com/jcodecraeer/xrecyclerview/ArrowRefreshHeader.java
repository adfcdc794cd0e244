// Stands in for XRecyclerView's (com.jcodecraeer.xrecyclerview) ArrowRefreshHeader: the pull-to-refresh
// row, as tall as it has been pulled, showing an arrow and a hint, then a spinner while refreshing.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;

public class ArrowRefreshHeader extends LinearLayout {

    private static final int STATE_NORMAL = 0;
    private static final int STATE_RELEASE_TO_REFRESH = 1;
    private static final int STATE_REFRESHING = 2;

    private final ImageView arrowView;
    private final ProgressBar progressBar;
    private final TextView statusView;
    private final TextView timeView;
    /** The height of the whole content, reached when refreshing. */
    private final int contentHeight;
    private int state = STATE_NORMAL;

    public ArrowRefreshHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        arrowView = new ImageView(context);
        arrowView.setImageResource(android.R.drawable.arrow_down_float);
        addView(arrowView);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressBar);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        statusView = new TextView(context);
        texts.addView(statusView);
        timeView = new TextView(context);
        texts.addView(timeView);
        addView(texts);
        setState(STATE_NORMAL);
        measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        contentHeight = getMeasuredHeight();
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    public void setRefreshTimeVisible(boolean visible) {
        timeView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    void setArrowImageView(int resId) {
        arrowView.setImageResource(resId);
    }

    boolean isRefreshing() {
        return state == STATE_REFRESHING;
    }

    int getVisibleHeight() {
        return getLayoutParams().height;
    }

    private void setVisibleHeight(int height) {
        getLayoutParams().height = Math.max(0, height);
        requestLayout();
    }

    private void setState(int state) {
        this.state = state;
        arrowView.setVisibility(state == STATE_REFRESHING ? View.GONE : View.VISIBLE);
        arrowView.setRotation(state == STATE_RELEASE_TO_REFRESH ? 180 : 0);
        progressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
        // These hints are fixed English text here, whereas XRecyclerView's header takes them from
        // its string resources.
        statusView.setText(state == STATE_NORMAL ? "Pull down to refresh"
                : state == STATE_RELEASE_TO_REFRESH ? "Release to refresh" : "Refreshing...");
    }

    /**
     * A finger moving down by delta pulls the row open that far; once it is fully open, letting go
     * refreshes.
     */
    void onMove(float delta) {
        setVisibleHeight(getVisibleHeight() + (int) delta);
        setState(getVisibleHeight() > contentHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
    }

    /**
     * @return true when letting go starts a refresh
     */
    boolean releaseAction() {
        if (state == STATE_RELEASE_TO_REFRESH) {
            refreshing();
            return true;
        }
        if (!isRefreshing()) {
            setVisibleHeight(0);
        }
        return false;
    }

    void refreshing() {
        setState(STATE_REFRESHING);
        setVisibleHeight(contentHeight);
    }

    void refreshComplete() {
        if (isRefreshing()) {
            timeView.setText("Last refresh: " + DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date()));
        }
        setState(STATE_NORMAL);
        // XRecyclerView's header animates its height back to zero, while this one changes the
        // height at once.
        setVisibleHeight(0);
    }
}
