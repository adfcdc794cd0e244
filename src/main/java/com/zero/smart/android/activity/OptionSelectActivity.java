/*
 * Shows a list of Option items passed in by the caller and returns the chosen ones as the activity
 * result. The starting intent carries a mode in INTENT_TYPE, a title and the options in
 * INTENT_DATA_LIST. init copies these into fields, and initViewData uses them to build one of
 * three screens: a tap-to-pick list, a toggle list with a save button, or a wheel with a save
 * button. Each choice or save puts mResult under INTENT_DATA_LIST with RESULT_OK and then
 * finishes.
 */
package com.zero.smart.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zero.base.frame.activity.BaseTitleActivity;
import com.zero.base.widget.picker_view.adapter.ArrayWheelAdapter;
import com.zero.base.widget.picker_view.lib.WheelView;
import com.zero.smart.android.R;
import com.zero.smart.android.adapter.OptionSelAdapter;
import com.zero.smart.android.entity.Option;
import com.zero.smart.android.utils.DataUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OptionSelectActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * Mode values the caller passes as INTENT_TYPE; any other value except -1 shows neither the
     * list nor the wheel.
     */
    public static final int TYPE_SINGLE_OPTION = 1;
    public static final int TYPE_MULTIPLE_OPTION = 2;
    public static final int TYPE_SINGLE_WHEEL_OPTION = 3;

    private int type;
    private String title;

    private View layoutWheel;
    private WheelView wvOptions;
    private XRecyclerView xrvOptionSelect;

    private OptionSelAdapter mAdapter;

    /**
     * Holds the caller's Option objects, so toggling isSel in multiple mode changes the same
     * objects that are later returned.
     */
    private List<Option> mDataList = new ArrayList<>();
    /**
     * Filled only at the moment of returning: one option in single and wheel modes, every option
     * in multiple mode.
     */
    private List<Option> mResult = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option_select);
    }

    @Override
    public void init() {
        // -1 marks a missing mode extra, and the activity then closes without setting a result.
        type = getIntent().getIntExtra("INTENT_TYPE", -1);
        if (type == -1) {
            finish();
            return;
        }
        title = getIntent().getStringExtra("INTENT_TITLE");
        // Unchecked cast, so the extra must really be a List of Option; a missing list leaves
        // mDataList empty.
        List<Option> list = (List<Option>) getIntent().getSerializableExtra("INTENT_DATA_LIST");
        if (list != null) {
            mDataList.addAll(list);
        }
    }

    @Override
    public void findViews() {
        xrvOptionSelect = (XRecyclerView) find(R.id.xrv_option_select);
        layoutWheel = find(R.id.layout_wheel);
        wvOptions = (WheelView) find(R.id.wv_options);
    }

    @Override
    public void bindListener() {

    }

    @Override
    public void initViewData() {

        setTitle(title);
        setLeftText(R.string.cancel_text, 0);

        if (type == TYPE_SINGLE_OPTION) {

            xrvOptionSelect.setVisibility(View.VISIBLE);
            mAdapter = new OptionSelAdapter(mDataList, type);
            xrvOptionSelect.setLayoutManager(new LinearLayoutManager(this));
            xrvOptionSelect.setPullRefreshEnabled(false);
            xrvOptionSelect.setLoadingMoreEnabled(false);
            xrvOptionSelect.setAdapter(mAdapter);
            mAdapter.setClickCallBack(new OptionSelAdapter.ItemClickCallBack() {
                @Override
                public void onItemClick(int position) {
                    // A tap both picks and returns, so in this mode the result holds exactly the
                    // tapped option.
                    mResult.add(mDataList.get(position));
                    Intent data = new Intent();
                    data.putExtra("INTENT_DATA_LIST", (Serializable) mResult);
                    setResult(RESULT_OK, data);
                    finish();
                }
            });

        } else if (type == TYPE_MULTIPLE_OPTION) {

            xrvOptionSelect.setVisibility(View.VISIBLE);
            mAdapter = new OptionSelAdapter(mDataList, type);
            xrvOptionSelect.setLayoutManager(new LinearLayoutManager(this));
            xrvOptionSelect.setAdapter(mAdapter);
            xrvOptionSelect.setPullRefreshEnabled(false);
            xrvOptionSelect.setLoadingMoreEnabled(false);
            mAdapter.setClickCallBack(new OptionSelAdapter.ItemClickCallBack() {
                @Override
                public void onItemClick(int position) {
                    // Only flips the selection flag and redraws; nothing is returned until save is
                    // pressed.
                    mDataList.get(position).isSel = !mDataList.get(position).isSel;
                    mAdapter.notifyDataSetChanged();
                }
            });
            setRightText(R.string.save_text, this);

        } else if (type == TYPE_SINGLE_WHEEL_OPTION) {

            layoutWheel.setVisibility(View.VISIBLE);
            wvOptions.setTextSize(25);
            List<String> dataList = new ArrayList<>();
            // onClick reads the wheel index back as an index into mDataList.
            DataUtils.options2StringList(mDataList, dataList);
            wvOptions.setAdapter(new ArrayWheelAdapter<String>(dataList, dataList.size()));
            wvOptions.setCurrentItem(0);
            setRightText(R.string.save_text, this);

        }
    }

    @Override
    public void onClick(View v) {
        // setRightText registers this activity as the save listener; only the view with id
        // rl_operation is handled here.
        if (v.getId() == R.id.rl_operation) {
            if (type == TYPE_MULTIPLE_OPTION) {
                // Every option is returned whether selected or not, so the caller must tell them
                // apart by each option's isSel flag.
                mResult.addAll(mDataList);
            } else if (type == TYPE_SINGLE_WHEEL_OPTION) {
                int position = wvOptions.getCurrentItem();
                // Guards an empty option list; in that case the result is returned empty.
                if (position < mDataList.size()) {
                    mResult.add(mDataList.get(position));
                }
            }

            Intent data = new Intent();
            data.putExtra("INTENT_DATA_LIST", (Serializable) mResult);
            setResult(RESULT_OK, data);
            finish();
        }
    }

}
