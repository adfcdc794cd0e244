// Stands in for XRecyclerView's (com.jcodecraeer.xrecyclerview) default load-more footer: a spinner
// and a hint while loading, the no-more hint at the end, nothing (no height) otherwise.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingMoreFooter extends LinearLayout {

    static final int STATE_LOADING = 0;
    static final int STATE_COMPLETE = 1;
    static final int STATE_NO_MORE = 2;

    private final ProgressBar progressBar;
    private final TextView hintView;
    private String loadingHint = "Loading...";
    private String noMoreHint = "No more";

    public LoadingMoreFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressBar);
        hintView = new TextView(context);
        addView(hintView);
        setState(STATE_COMPLETE);
    }

    public void setLoadingHint(String hint) {
        loadingHint = hint;
    }

    public void setNoMoreHint(String hint) {
        noMoreHint = hint;
    }

    /**
     * Hides the children rather than the footer, so that the footer row takes no height while
     * idle.
     */
    void setState(int state) {
        progressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        hintView.setVisibility(state == STATE_COMPLETE ? View.GONE : View.VISIBLE);
        hintView.setText(state == STATE_LOADING ? loadingHint : noMoreHint);
    }
}
