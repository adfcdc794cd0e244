/*
 * Shows the repeat-day screen: onCreate inflates its layout, and bindListener sets only the title
 * bar's repeat title and a back label with a left arrow; the other setup hooks are left empty.
 */
package com.zero.smart.android.activity;

import android.os.Bundle;

import com.zero.base.frame.activity.BaseTitleActivity;
import com.zero.smart.android.R;

public class RepeatDayActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repeat_day);
    }

    @Override
    public void init() {

    }

    @Override
    public void initViewData() {

    }

    @Override
    public void findViews() {

    }

    @Override
    public void bindListener() {
        setTitle(R.string.repeat_text);
        setLeftText(R.string.back_text, R.drawable.arrow_left);
    }
}
