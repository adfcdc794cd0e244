// Stands in for the Android support library's android.support.v7.widget.RecyclerView, on top of the
// framework's hidden copy of the same widget.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Adapter, ViewHolder, LayoutManager and the rest are the inherited nested types. Only the scroll
 * listener is redeclared, so that its callback names this class.
 */
public class RecyclerView extends com.android.internal.widget.RecyclerView {

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnScrollListener(final OnScrollListener listener) {
        super.addOnScrollListener(new com.android.internal.widget.RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(com.android.internal.widget.RecyclerView recyclerView, int newState) {
                listener.onScrollStateChanged(RecyclerView.this, newState);
            }
        });
    }

    /**
     * This has no onScrolled, which the support library's listener also has.
     */
    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }
    }
}
