/*
 * First-run guide that shows one ViewPager page per entry in imageList. initViewData inflates one
 * page view per image and gives both lists to GuideAdapter. toMain records that the guide has been
 * seen and opens the login screen; it is public so code outside this class can call it.
 */
package com.zero.smart.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zero.base.frame.activity.BaseActivity;
import com.zero.base.util.PreferenceUtil;
import com.zero.smart.android.R;
import com.zero.smart.android.adapter.GuideAdapter;
import com.zero.smart.android.constants.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 引导页：三页图片，点第三页进入登录
 */
public class GuideActivity extends BaseActivity {

    private ViewPager vpGuide;
    /**
     * Image resource ids, one per page; the size of this list decides how many pages are inflated.
     */
    private List<Integer> imageList = Arrays.asList(R.mipmap.guide_1, R.mipmap.guide_2, R.mipmap.guide_3);
    private List<View> pageList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
    }

    @Override
    public void init() {
    }

    @Override
    public void findViews() {
        vpGuide = find(R.id.vp_guide);
    }

    @Override
    public void bindListener() {
    }

    @Override
    public void initViewData() {
        for (int i = 0; i < imageList.size(); i++) {
            // Inflated with the pager as parent so layout params apply, but not attached to it
            // here.
            pageList.add(getLayoutInflater().inflate(R.layout.item_guide, vpGuide, false));
        }
        vpGuide.setAdapter(new GuideAdapter(this, pageList, imageList));
    }

    public void toMain() {
        // Stored as the text "false"; SplashActivity reads the flag with Boolean.parseBoolean, so
        // later starts skip the guide.
        PreferenceUtil.saveValue(this, Constants.IS_FIRST_START_APP, "false");
        startActivityAndFinish(new Intent(this, LoginActivity.class));
    }
}
