/*
 * Shows the Wi-Fi network the phone is connected to, takes its password, and passes the network
 * name, password and access point BSSID to the second matching step. The password box is prefilled
 * when the name saved under "WIFI_NAME" equals the current network. The third step writes those
 * keys, so a network used before needs no retyping. Resumes after the first one read the
 * connection again, so returning from the system Wi-Fi picker updates both the label and the
 * prefill.
 */
package com.zero.smart.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zero.base.frame.fragment.BaseFragment;
import com.zero.base.util.PreferenceUtil;
import com.zero.base.util.ToastUtils;
import com.zero.base.widget.BaseTitleBar;
import com.zero.smart.android.R;
import com.zero.smart.android.device.link.ZeroWifiAdminHelper;

public class DeviceMatchFirstStepFragment extends BaseFragment implements View.OnClickListener{
    private static final String TAG = DeviceMatchFirstStepFragment.class.getSimpleName();
    protected BaseTitleBar titleBar;
    private EditText etWifiPwd;
    private TextView tvCurWifi;
    private TextView tvChangeNet;
    private TextView tvConfirm;
    private ZeroWifiAdminHelper mWifiHelper;
    /**
     * Holds the last SSID read by initViewData; tv_confirm checks it, so an empty value blocks
     * moving on.
     */
    private String curWifiName = "";
    private String apBssid;
    private boolean isFirst = true;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_match_first_step;
    }

    @Override
    public void init() {
        mWifiHelper = new ZeroWifiAdminHelper(mActivity);
    }

    @Override
    public void findViews() {
        titleBar = find(R.id.title_bar);
        etWifiPwd = find(R.id.et_wifi_pwd);
        tvCurWifi = find(R.id.tv_cur_wifi);
        tvChangeNet = find(R.id.tv_change_net);
        tvConfirm = find(R.id.tv_confirm);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume is skipped; every later one, for example after the Wi-Fi picker opened
        // by tv_change_net closes, reads the current network again.
        if(!isFirst) {
            initViewData();
        }
        isFirst = false;
    }

    @Override
    public void initViewData() {
        titleBar.setLeftText(R.string.back_text, R.drawable.arrow_left, this);
        titleBar.setTitleText(R.string.add_device_match);
        // An empty name is kept as it is; tv_confirm then refuses to go on and shows
        // wifi_name_is_empty.
        curWifiName = mWifiHelper.getWifiConnectedSsid();
        tvCurWifi.setText(getString(R.string.cur_wifi_text,curWifiName));
        apBssid = mWifiHelper.getWifiConnectedBssid();
        if(!TextUtils.isEmpty(curWifiName)) {
            tvCurWifi.setText(getString(R.string.cur_wifi_text,curWifiName));
            String wifiName = PreferenceUtil.getString(mActivity, "WIFI_NAME", "");
            String wifiPassword = PreferenceUtil.getString(mActivity, "WIFI_PASSWROD", "");
            if(!TextUtils.isEmpty(wifiName)) {
                Log.d(TAG,"wifiName:"+wifiName);
                // The saved password is offered only when the saved name matches exactly; on
                // another network the box keeps whatever was typed.
                if (curWifiName.equals(wifiName)) {
                    tvCurWifi.setText(getString(R.string.cur_wifi_text,curWifiName));
                    if (!TextUtils.isEmpty(wifiPassword)) {
                        etWifiPwd.setText(wifiPassword);
                        // Puts the cursor after the last character of the filled-in password.
                        etWifiPwd.setSelection(wifiPassword.length());
                    }
                }
            }
        }
    }

    @Override
    public void bindListener() {
        tvChangeNet.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back view is not bound in bindListener; the title bar gets this listener through
            // setLeftText.
            case R.id.rl_back://返回
                finish();
                break;
            case R.id.tv_change_net://更改网络
                Intent intent = new Intent();
                intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                startActivity(intent);
                break;
            case R.id.tv_confirm://确定
                if (!TextUtils.isEmpty(curWifiName)) {
                    // Surrounding spaces are trimmed, so a password made only of spaces counts as
                    // empty and is rejected.
                    String wifiPassword = etWifiPwd.getText().toString().trim();
                    if (!TextUtils.isEmpty(wifiPassword)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("WIFI_NAME", curWifiName);
                        bundle.putString("WIFI_PASSWROD", wifiPassword);
                        bundle.putString("AP_BSSID", apBssid);
                        startFragment(DeviceMatchSecondStepFragment.class, bundle);
                    } else {
                        ToastUtils.toast(mActivity, R.string.wifi_pwd_is_empty, Toast.LENGTH_SHORT);
                    }
                }else{
                    ToastUtils.toast(mActivity, R.string.wifi_name_is_empty,Toast.LENGTH_SHORT);
                }
                break;
        }
    }
}
