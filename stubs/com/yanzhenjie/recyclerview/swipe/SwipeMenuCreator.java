// Stands in for SwipeRecyclerView's (com.yanzhenjie.recyclerview.swipe) SwipeMenuCreator: fills a row's menus each
// time the row is bound; position is the row's data position.
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuCreator {

    void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position);
}
