/*
 * Lets the user pick a countdown of hours and minutes on two wheels plus an on/off status, then
 * returns it to the caller. An optional CountDownEntity under INTENT_COUNT_DOWN sets the starting
 * wheel positions and status. init fills the label lists and initViewData binds them to the
 * wheels. The status row opens OptionSelectActivity, whose choice comes back in onActivityResult.
 * Saving needs a status and returns a new CountDownEntity under the same key with RESULT_OK.
 */
package com.zero.smart.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zero.base.frame.activity.BaseTitleActivity;
import com.zero.base.util.ToastUtils;
import com.zero.base.widget.picker_view.adapter.ArrayWheelAdapter;
import com.zero.base.widget.picker_view.lib.WheelView;
import com.zero.smart.android.R;
import com.zero.smart.android.entity.CountDownEntity;
import com.zero.smart.android.entity.Option;
import com.zero.smart.android.utils.DataUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 倒计时设置
 *
 */
public class CountDownActivity extends BaseTitleActivity implements View.OnClickListener {
    /**
     * Request code that onActivityResult uses to recognise the reply from the status picker.
     */
    private static final int REQ_STATUS = 1;

    private WheelView wvOption1;
    private WheelView wvOption2;
    private View layoutStatus;
    private TextView tvStatus;

    private CountDownEntity countDownEntity;
    /**
     * Wheel labels are listed from 0, so each index equals its value: index 5 holds the label
     * built from "05" and means 5 hours.
     */
    private ArrayList<String> mOptions1Items = new ArrayList<>();
    private ArrayList<String> mOptions2Items = new ArrayList<>();

    private Option status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_count_down);
    }

    @Override
    public void init() {
        countDownEntity = (CountDownEntity) getIntent().getSerializableExtra("INTENT_COUNT_DOWN");

        // Hours run from 0 to 71, so the longest countdown is 71 hours 59 minutes.
        for (int i = 0; i < 72; i++) {
            mOptions1Items.add(getString(R.string.hour_text, String.format("%02d", i)));
        }

        for (int i = 0; i < 60; i++) {
            mOptions2Items.add(getString(R.string.minute_text, String.format("%02d", i)));
        }
    }

    @Override
    public void findViews() {
        wvOption1 = find(R.id.options1);
        wvOption2 = find(R.id.options2);
        layoutStatus = find(R.id.layout_status);
        tvStatus = find(R.id.tv_status);
    }

    @Override
    public void bindListener() {
        layoutStatus.setOnClickListener(this);
    }

    @Override
    public void initViewData() {
        setLeftText(R.string.back_text, R.drawable.arrow_left);
        setRightText(R.string.save_text, this);
        setTitle(R.string.tv_count_down);
        setBackgroundColor(R.color.color_f3f3f3);
        wvOption1.setTextSize(25);
        wvOption2.setTextSize(25);

        wvOption1.setAdapter(new ArrayWheelAdapter<>(mOptions1Items, mOptions1Items.size()));
        wvOption1.setCurrentItem(0);
        wvOption2.setAdapter(new ArrayWheelAdapter<>(mOptions2Items, mOptions2Items.size()));
        wvOption2.setCurrentItem(0);
        // With an incoming entity, its hour and minute are used directly as wheel indexes, which
        // relies on them lying within 0–71 and 0–59.
        if (countDownEntity != null) {
            wvOption1.setCurrentItem(countDownEntity.hour);
            wvOption2.setCurrentItem(countDownEntity.minute);
            status = DataUtils.getSwitchOption(countDownEntity.status);
            setStatusViewData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Asks for one choice from the switch options; the answer comes back with request code
            // REQ_STATUS.
            case R.id.layout_status:
                Intent intent = new Intent(this, OptionSelectActivity.class);
                intent.putExtra("INTENT_TITLE", getString(R.string.switch_label));
                intent.putExtra("INTENT_TYPE", OptionSelectActivity.TYPE_SINGLE_OPTION);
                intent.putExtra("INTENT_DATA_LIST", (Serializable) DataUtils.createSwitchOptions(this));
                startActivityForResult(intent, REQ_STATUS);
                break;
            case R.id.rl_operation:
                // A countdown is returned only once a status is set, either from the incoming
                // entity or from the picker.
                if (status == null) {
                    ToastUtils.toast(this, R.string.status_is_empty);
                    return;
                }
                CountDownEntity entity = new CountDownEntity();
                // Because labels start at 0, the selected index is the number itself: wheels at 2
                // and 30 give hour 2 and minute 30.
                entity.hour = wvOption1.getCurrentItem();
                entity.minute = wvOption2.getCurrentItem();
                entity.status = status.value;

                intent = new Intent();
                intent.putExtra("INTENT_COUNT_DOWN", entity);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_STATUS:
                    List<Option> list = (List<Option>) data.getSerializableExtra("INTENT_DATA_LIST");
                    // The picker returns its selection as a list and only the first item is used;
                    // an empty or missing list clears the status, so saving is then refused.
                    if (list == null || list.isEmpty()) {
                        status = null;
                    } else {
                        status = list.get(0);
                    }
                    setStatusViewData();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows the chosen status name, or blanks the row when none is chosen.
     */
    private void setStatusViewData() {
        if (status != null) {
            tvStatus.setText(status.name);
        } else {
            tvStatus.setText("");
        }
    }
}
