// Stands in for SwipeRecyclerView's (com.yanzhenjie.recyclerview.swipe) SwipeItemClickListener: told of a tap on a row
// itself, with its data position.
package com.yanzhenjie.recyclerview.swipe;

import android.view.View;

public interface SwipeItemClickListener {

    void onItemClick(View itemView, int position);
}
