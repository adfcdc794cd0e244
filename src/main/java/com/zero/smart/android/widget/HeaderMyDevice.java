/*
 * Home page header showing the weather, a greeting, the current family name and shortcut icons.
 * The icons start the add-device, voice and message center activities, and the family name opens a
 * family list popup that is built on the first click. Until that popup exists, family lists and
 * added families are kept in familyList; afterward updates go straight to the popup.
 */
package com.zero.smart.android.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zero.smart.android.R;
import com.zero.smart.android.activity.DeviceTypeSelectActivity;
import com.zero.smart.android.activity.MyMessageCenterActivity;
import com.zero.smart.android.activity.VoiceActivity;
import com.zero.smart.android.entity.Family;
import com.zero.smart.android.entity.Weather;
import com.zero.smart.android.utils.AccountManager;

import java.util.ArrayList;
import java.util.List;

public class HeaderMyDevice extends LinearLayout implements View.OnClickListener {
    /**
     * Holds the list only until the popup is built; after that the popup receives updates and this
     * field is no longer refreshed.
     */
    private List<Family> familyList;
    private ImageView mIvAdd;
    private ImageView mIvSpeaker;
    private ImageView mIvMic;
    private TextView tvTemperature;
    private TextView tvCity;
    private TextView tvWeather;
    private TextView tvGreetings;
    private TextView tvSwitchFamilyList;
    private HomePageFamilyListPopWindow homePageFamilyListPopWindow;
    private Fragment fragment;

    public HeaderMyDevice(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeaderMyDevice(Context context) {
        super(context);
        init();
    }


    private void init() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.header_my_device, this);
        findViews();
        setListener();
    }

    /**
     * 初始化页面
     */
    private void findViews() {
        mIvAdd = findViewById(R.id.iv_add);
        mIvSpeaker = findViewById(R.id.iv_speaker);
        mIvMic = findViewById(R.id.iv_mic);
        tvTemperature = findViewById(R.id.tv_temperature);
        tvCity = findViewById(R.id.tv_city);
        tvWeather= findViewById(R.id.tv_weather);
        tvGreetings = findViewById(R.id.tv_greetings);
        tvSwitchFamilyList = findViewById(R.id.tv_switch_family_list);
    }

    /**
     * 页面初始化监听事件
     */
    private void setListener() {
        mIvAdd.setOnClickListener(this);
        mIvMic.setOnClickListener(this);
        mIvSpeaker.setOnClickListener(this);
        tvSwitchFamilyList.setOnClickListener(this);
    }

    /**
     * Must be called before the family name is first clicked, because the popup is built with this
     * fragment at that point.
     */
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 添加设备
            case R.id.iv_add:
                getContext().startActivity(new Intent(getContext(), DeviceTypeSelectActivity.class));
                break;
            // 语音识别
            case R.id.iv_mic:
                getContext().startActivity(new Intent(getContext(), VoiceActivity.class));
                break;
            // 消息中心
            case R.id.iv_speaker:
                getContext().startActivity(new Intent(getContext(), MyMessageCenterActivity.class));
                break;
            case R.id.tv_switch_family_list:
                // The popup is created once and then reused; if no list has arrived yet, it starts
                // with an empty list.
                if (null == homePageFamilyListPopWindow) {
                    if (null == familyList) {
                        familyList = new ArrayList<>();
                    }
                    homePageFamilyListPopWindow = new HomePageFamilyListPopWindow(fragment, familyList);
                }
                homePageFamilyListPopWindow.showPopupWindow(this);
                break;
            default:
                break;
        }
    }

    public void updateWeather(Weather weather) {
        if (null != weather) {
            // Replaces the Celsius sign with a plain degree sign before display.
            String temperature = weather.temperature.replace("℃", "°");
            tvTemperature.setText(temperature);
            tvCity.setText(weather.city);
            tvWeather.setText(weather.weather);

            // Times are "HH:mm" text compared as strings; exactly "12:00" or "18:00" fall through
            // to the evening greeting.
            if (weather.time.compareTo("06:00") > 0 && weather.time.compareTo("12:00") < 0) {
                // Morning covers times after "06:00" and before "12:00": "09:30" lands here, while
                // "06:00" itself or "05:30" falls through to evening.
                tvGreetings.setText(R.string.good_morning);
            } else if (weather.time.compareTo("12:00") > 0 && weather.time.compareTo("18:00") < 0) {
                tvGreetings.setText(R.string.good_afternoon);
            } else {
                tvGreetings.setText(R.string.good_evening);
            }
        }
    }

    public void updateFamilyList(List<Family> familyList) {
        // The label comes from AccountManager's current family, not from the list passed in, and a
        // current family must already be set.
        Family currentFamily = AccountManager.getInstance().getCurrentFamily();
        tvSwitchFamilyList.setText(currentFamily.getFamilyName());
        // Once the popup exists, the list goes only to the popup; otherwise it is kept until the
        // popup is built.
        if (null != homePageFamilyListPopWindow) {
            homePageFamilyListPopWindow.updateFamilyList(familyList);
        } else {
            this.familyList = familyList;
        }
    }

    public void updateFamilyList(Family family) {
        // Routed like the list overload; contains relies on Family's equals to skip duplicates.
        if (null != homePageFamilyListPopWindow) {
            homePageFamilyListPopWindow.updateFamilyList(family);
        } else {
            // Fails if no list was received before and the popup was never opened, since
            // familyList is then still null. AddFamilyActivity may have added the family to this
            // same list already.
            if (!familyList.contains(family)) {
                familyList.add(family);
            }
        }
    }

    /**
     * The popup must already exist, built by a click on the family name, because it is used
     * without a null check.
     */
    public void dismissFamilyListPopWindow() {
        homePageFamilyListPopWindow.dismiss();
    }

    /**
     * The popup must also exist here; the header label is updated first and the popup is told
     * afterward.
     */
    public void switchFamilySuccess(Family family) {
        tvSwitchFamilyList.setText(family.getFamilyName());
        homePageFamilyListPopWindow.switchFamilySuccess();
    }
}
