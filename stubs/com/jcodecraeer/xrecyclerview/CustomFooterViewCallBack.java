// Stands in for XRecyclerView's (com.jcodecraeer.xrecyclerview) CustomFooterViewCallBack: tells a
// footer view given to XRecyclerView.setFootView which load-more state to show.
package com.jcodecraeer.xrecyclerview;

import android.view.View;

public interface CustomFooterViewCallBack {

    void onLoadingMore(View yourFooterView);

    void onLoadMoreComplete(View yourFooterView);

    void onSetNoMore(View yourFooterView);
}
