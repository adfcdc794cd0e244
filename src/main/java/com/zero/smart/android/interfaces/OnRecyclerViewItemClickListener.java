/*
 * Callback carrying the position of a tapped RecyclerView item.
 */
package com.zero.smart.android.interfaces;

public interface OnRecyclerViewItemClickListener {

    void onItemClick(int position);
}
