// Stands in for SwipeRecyclerView's (com.yanzhenjie.recyclerview.swipe) SwipeMenuRecyclerView: a RecyclerView that
// puts each of its adapter's rows in a SwipeMenuLayout with the right menu its SwipeMenuCreator
// makes for the row, and reports taps on menu items and on rows by data position.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class SwipeMenuRecyclerView extends RecyclerView {

    private SwipeMenuCreator swipeMenuCreator;
    private SwipeMenuItemClickListener swipeMenuItemClickListener;
    private SwipeItemClickListener swipeItemClickListener;

    public SwipeMenuRecyclerView(Context context) {
        super(context);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        swipeMenuCreator = creator;
    }

    public void setSwipeMenuItemClickListener(SwipeMenuItemClickListener listener) {
        swipeMenuItemClickListener = listener;
    }

    public void setSwipeItemClickListener(SwipeItemClickListener listener) {
        swipeItemClickListener = listener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(new SwipeAdapter(adapter));
    }

    private static class RowHolder extends ViewHolder {

        final ViewHolder content;
        final SwipeMenuLayout row;
        final LinearLayout rightMenu;

        RowHolder(SwipeMenuLayout row, ViewHolder content, LinearLayout rightMenu) {
            super(row);
            this.row = row;
            this.content = content;
            this.rightMenu = rightMenu;
        }
    }

    /**
     * Same rows and positions as the adapter it wraps, so the RecyclerView listens to that adapter
     * directly.
     */
    private class SwipeAdapter extends Adapter<RowHolder> {

        private final Adapter adapter;

        SwipeAdapter(Adapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            adapter.registerAdapterDataObserver(observer);
        }

        @Override
        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            adapter.unregisterAdapterDataObserver(observer);
        }

        @Override
        public int getItemCount() {
            return adapter.getItemCount();
        }

        @Override
        public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final ViewHolder content = adapter.onCreateViewHolder(parent, viewType);
            SwipeMenuLayout row = new SwipeMenuLayout(getContext());
            row.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.addView(content.itemView);
            LinearLayout rightMenu = new LinearLayout(getContext());
            row.addView(rightMenu, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            final RowHolder holder = new RowHolder(row, content, rightMenu);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (swipeItemClickListener != null) {
                        swipeItemClickListener.onItemClick(content.itemView, holder.getAdapterPosition());
                    }
                }
            });
            return holder;
        }

        /**
         * The row comes back closed, with the menu made for its position now.
         */
        @Override
        public void onBindViewHolder(final RowHolder holder, int position) {
            adapter.onBindViewHolder(holder.content, position);
            holder.row.scrollTo(0, 0);
            holder.rightMenu.removeAllViews();
            if (swipeMenuCreator == null) {
                return;
            }
            SwipeMenu rightMenu = new SwipeMenu();
            // The left menu the creator fills is dropped, so only a right menu ever shows.
            // SwipeRecyclerView also opens a left menu with a swipe to the right.
            swipeMenuCreator.onCreateMenu(new SwipeMenu(), rightMenu, position);
            for (SwipeMenuItem item : rightMenu.getMenuItems()) {
                View button = item.createView();
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (swipeMenuItemClickListener != null) {
                            // An empty bridge is passed on, whereas SwipeRecyclerView's bridge
                            // tells which menu was tapped and can close it.
                            swipeMenuItemClickListener.onItemClick(new SwipeMenuBridge(), holder.getAdapterPosition());
                        }
                    }
                });
                holder.rightMenu.addView(button);
            }
        }
    }
}
