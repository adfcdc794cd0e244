/*
 * Sits between the Wi-Fi entry step and the configuring step, asking the user to confirm that the
 * device's indicator is blinking while showing a blinking picture. The network name, password and
 * BSSID from the arguments are passed unchanged to the third step. Two handler messages schedule
 * each other every 400 ms to swap a grey and a yellow image, and onDetach removes both to stop the
 * cycle.
 */
package com.zero.smart.android.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zero.base.frame.fragment.BaseFragment;
import com.zero.base.widget.BaseTitleBar;
import com.zero.smart.android.R;

public class DeviceMatchSecondStepFragment extends BaseFragment implements View.OnClickListener{
    private static final int WHAT_SHOW_GRAY = 0;
    private static final int WHAT_SHOW_YELLOW = 1;
    /**
     * Each image stays for 400 ms, so one grey-then-yellow cycle lasts 800 ms.
     */
    private static final long DELAY_TIME = 400;

    private String wifiName;
    private String wifiPassword;
    private String apBssid;
    protected BaseTitleBar titleBar;
    private TextView tvConfirmTwinkle;
    private ImageView ivGray;
    private ImageView ivYellow;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_match_second_step;
    }

    @Override
    public void init() {
        Bundle bundle = getArguments();
        if(bundle != null) {
            // Missing keys become empty strings; without any arguments the three fields stay null
            // and are forwarded as null.
            wifiName = bundle.getString("WIFI_NAME", "");
            wifiPassword = bundle.getString("WIFI_PASSWROD", "");
            apBssid = bundle.getString("AP_BSSID", "");
        }
    }

    @Override
    public void findViews() {
        titleBar = find(R.id.title_bar);
        tvConfirmTwinkle = find(R.id.tv_confirm_twinkle);
        ivGray = find(R.id.iv_gray);
        ivYellow = find(R.id.iv_yellow);
    }

    @Override
    public void initViewData() {
        titleBar.setLeftText(R.string.back_text, R.drawable.arrow_left, this);
        titleBar.setTitleText(R.string.add_device_title);
        // Starts the cycle: after 400 ms grey is shown, which in turn schedules yellow.
        mHandler.sendEmptyMessageDelayed(WHAT_SHOW_GRAY, DELAY_TIME);
    }

    @Override
    public void bindListener() {
        tvConfirmTwinkle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back view comes from the title bar, which gets this listener in initViewData;
            // only tv_confirm_twinkle is bound in bindListener.
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_confirm_twinkle://确认看到指示灯在闪烁
                Bundle bundle = new Bundle();
                bundle.putString("WIFI_NAME", wifiName);
                bundle.putString("WIFI_PASSWROD", wifiPassword);
                bundle.putString("AP_BSSID", apBssid);
                startFragment(DeviceMatchThirdStepFragment.class, bundle);
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Each handled message posts the next one, so removing both pending kinds ends the chain;
        // without this the images would keep being toggled after the fragment leaves.
        mHandler.removeMessages(WHAT_SHOW_GRAY);
        mHandler.removeMessages(WHAT_SHOW_YELLOW);
    }

    /**
     * The no-argument Handler uses the Looper of the thread that builds the fragment, and messages
     * are handled there.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_SHOW_GRAY:
                    ivGray.setVisibility(View.VISIBLE);
                    ivYellow.setVisibility(View.GONE);
                    // Scheduling the opposite kind keeps exactly one message pending at a time.
                    mHandler.sendEmptyMessageDelayed(WHAT_SHOW_YELLOW, DELAY_TIME);
                    break;
                case WHAT_SHOW_YELLOW:
                    ivGray.setVisibility(View.GONE);
                    ivYellow.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessageDelayed(WHAT_SHOW_GRAY, DELAY_TIME);
                    break;
                default:break;
            }
        }
    };
}
