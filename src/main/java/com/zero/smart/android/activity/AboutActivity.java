/*
 * Shows the app's version name on a titled screen with a back action. initViewData relies on
 * findViews having run first, because it writes to the text view that findViews looks up.
 */
package com.zero.smart.android.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zero.base.frame.activity.BaseTitleActivity;
import com.zero.smart.android.R;
import com.zero.smart.android.utils.AppUtils;

public class AboutActivity extends BaseTitleActivity {

    private TextView tvAppVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }

    @Override
    public void init() {

    }

    @Override
    public void findViews() {
        setTitle("关于");
        setLeftText(R.string.back_text, R.drawable.arrow_left);

        tvAppVersion = find(R.id.tv_app_version);
    }

    @Override
    public void bindListener() {

    }

    @Override
    public void initViewData() {
        String appVersionName = AppUtils.getVersionName(this);
        tvAppVersion.setText(appVersionName);
    }
}
