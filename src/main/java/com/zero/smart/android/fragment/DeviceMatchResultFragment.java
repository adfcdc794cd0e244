/*
 * Shows the outcome of device matching from the fragment arguments. On failure it sets a yellow
 * background, a failed title and the passed tip text, and hides the set-room button. On success it
 * keeps the layout as defined, changing the title to device_bind_success only when
 * INTENT_BIND_DEVICE is true. The set-room button opens SetRoomActivity for the matched device and
 * closes this screen; the other buttons just close it.
 */
package com.zero.smart.android.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zero.base.frame.fragment.BaseFragment;
import com.zero.smart.android.R;
import com.zero.smart.android.activity.SetRoomActivity;
import com.zero.smart.android.entity.Device;

public class DeviceMatchResultFragment extends BaseFragment implements View.OnClickListener{
    private static final String TAG = DeviceMatchResultFragment.class.getSimpleName();

    private boolean matchSuccess;
    private Device device;
    private boolean isBindDevice;
    private String matchTip;

    private View layoutResultContent;
    private TextView tvBack;
    private TextView tvMatchStatus;
    private TextView tvMatchTip;
    private Button btnSetRoom;
    private ImageView ivMatchStatus;
    private Button btnComplete;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_match_result;
    }

    @Override
    public void init() {
        // Without arguments matchSuccess stays false, so the failure layout is shown with a null
        // tip.
        if(getArguments() != null){
            matchSuccess = getArguments().getBoolean("INTENT_DEVICE_MATCH_SUCCESS", false);
            isBindDevice = getArguments().getBoolean("INTENT_BIND_DEVICE",false);
            // Only one of device and matchTip is read, depending on the outcome; the other stays
            // null.
            if(matchSuccess) {
                device = (Device) getArguments().getSerializable("INTENT_DEVICE");
            }else{
                matchTip = getArguments().getString("INTENT_DEVICE_MATCH_TIP");
            }
        }
    }

    @Override
    public void findViews() {
        layoutResultContent = find(R.id.layout_result_content);
        tvBack = find(R.id.tv_back);
        tvMatchStatus = find(R.id.tv_match_status);
        tvMatchTip = find(R.id.tv_match_tip);
        btnSetRoom = find(R.id.btn_set_room);
        btnComplete = find(R.id.btn_complete);
        ivMatchStatus = find(R.id.iv_match_status);
    }

    @Override
    public void initViewData() {
        if(!matchSuccess) {
            layoutResultContent.setBackgroundResource(R.drawable.yellow_shape_gradient);
            // The bundles built by the third step set no INTENT_BIND_DEVICE, so for them it reads
            // false and device_match_failed is shown.
            tvMatchStatus.setText(isBindDevice?R.string.bind_failed:R.string.device_match_failed);
            ivMatchStatus.setImageResource(R.mipmap.ic_device_match_failed);
            tvMatchTip.setText(matchTip);
            tvMatchTip.setVisibility(View.VISIBLE);
            // Hiding the button on failure means the set-room click, which needs device, can only
            // happen after a success.
            btnSetRoom.setVisibility(View.GONE);
        }else if(matchSuccess && isBindDevice){
            tvMatchStatus.setText(R.string.device_bind_success);
        }
    }

    @Override
    public void bindListener() {
        tvBack.setOnClickListener(this);
        btnSetRoom.setOnClickListener(this);
        btnComplete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_set_room:
                Intent intent = new Intent(getActivity(),SetRoomActivity.class);
                // device is the Serializable taken from INTENT_DEVICE, which is read only when the
                // match succeeded.
                intent.putExtra("INTENT_DEVICE_ID",device.getId());
                intent.putExtra("INTENT_TITLE",getString(R.string.set_room));
                startActivity(intent);
                // This screen closes right after SetRoomActivity is launched, so going back from
                // there does not return here.
                finish();
                break;
            case R.id.btn_complete:
                finish();
                break;
        }
    }
}
