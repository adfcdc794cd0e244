/*
 * Pages through a set of prepared guide views in a ViewPager, setting each page's image from a
 * list of drawable resource ids. The view list and the id list must line up by index, and the page
 * count comes from the view list. A tap on the image of the page at position 2 calls toMain on the
 * GuideActivity passed in as the context.
 */
package com.zero.smart.android.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zero.smart.android.R;
import com.zero.smart.android.activity.GuideActivity;

import java.util.List;

public class GuideAdapter extends PagerAdapter {

    private List<Integer> mList;
    private List<View> mListViews;
    private Context context;

    public GuideAdapter(Context context, List<View> mListViews, List<Integer> mList) {
        this.context = context;
        this.mListViews = mListViews;
        this.mList = mList;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Each page is a prepared view that is used again later, so destroying a page only
        // detaches it from the container.
        container.removeView(mListViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view itself is the page object returned below, which isViewFromObject then matches
        // by identity.
        final View mView = mListViews.get(position);
        ImageView mImageView = (ImageView) mView.findViewById(R.id.iv_image);
        mImageView.setImageResource(mList.get(position));

        // Only the page at position 2 gets the listener; the context must be a GuideActivity, or
        // the cast throws ClassCastException on the tap.
        if(position == 2){
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GuideActivity activity = (GuideActivity)context;
                    activity.toMain();
                }
            });
        }
        container.addView(mView, 0);

        return mListViews.get(position);
    }

    @Override
    public int getCount() {
        return mListViews.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

}
