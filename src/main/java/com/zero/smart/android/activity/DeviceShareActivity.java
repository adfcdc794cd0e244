/*
 * Lists the members a device is shared with and lets the user add one more. The device arrives as
 * the "INTENT_DEVICE" extra. initViewData asks ShareDevicePresenter for every share of that
 * device's MAC and binds an adapter to shareDeviceList. The presenter callback and the add-member
 * result both append to that one list and then notify the adapter. Three views switch between the
 * list state (prompt plus list) and the empty-data panel.
 */
package com.zero.smart.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zero.base.frame.activity.BaseTitleActivity;
import com.zero.base.util.ToastUtils;
import com.zero.smart.android.R;
import com.zero.smart.android.constants.Constants;
import com.zero.smart.android.adapter.DeviceShareMemberAdapter;
import com.zero.smart.android.entity.Device;
import com.zero.smart.android.entity.DeviceShare;
import com.zero.smart.android.presenter.ShareDevicePresenter;
import com.zero.smart.android.view.IShareDeviceView;

import java.util.ArrayList;
import java.util.List;

public class DeviceShareActivity extends BaseTitleActivity implements IShareDeviceView{

    private TextView tvPrompt;
    private XRecyclerView xrvDeviceList;
    private DeviceShareMemberAdapter adapter;
    private RelativeLayout rlNoDataPrompt;
    private TextView btnAddDevice;
    protected Device device;
    /**
     * Backing list handed to the adapter as the same instance. Additions made here appear once
     * notifyDataSetChanged runs, and nothing in this class removes entries.
     */
    private ArrayList<DeviceShare> shareDeviceList = new ArrayList<>();
    private ShareDevicePresenter shareDevicePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_share);
    }

    @Override
    public void init() {
        shareDevicePresenter = new ShareDevicePresenter(this);
        // The caller must pass a Device under "INTENT_DEVICE". initViewData reads its MAC and the
        // add button forwards it.
        device = (Device) getIntent().getSerializableExtra("INTENT_DEVICE");

    }

    @Override
    public void findViews() {
        tvPrompt = (TextView) find(R.id.prompt);
        xrvDeviceList = (XRecyclerView) find(R.id.xrv_device_list);
        rlNoDataPrompt = (RelativeLayout) find(R.id.no_data_prompt);
        btnAddDevice = (TextView) find(R.id.btn_add_device);

    }

    @Override
    public void bindListener() {
        btnAddDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent1 = new Intent(DeviceShareActivity.this, AddShareMemberActivity.class);
                intent1.putExtra("INTENT_DEVICE",device);
                // The new member comes back through onActivityResult, matched by this same request
                // code.
                startActivityForResult(intent1, Constants.ADD_SHARE_MEMBER_REQUEST_CODE);
            }
        });
    }

    @Override
    public void initViewData() {
        tvPrompt.setVisibility(View.VISIBLE);
        xrvDeviceList.setVisibility(View.VISIBLE);

        setTitle(R.string.device_share_text);
        setLeftText(R.string.back_text, R.drawable.arrow_left);

        // QUERY_TYPE_ALL asks for every share of this device's MAC. The answer arrives in
        // getShareDeviceListSuccess or getShareDeviceListFailed.
        shareDevicePresenter.getShareDeviceList(Constants.QUERY_TYPE_ALL,device.getDeviceMac());

        adapter = new DeviceShareMemberAdapter(shareDeviceList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // Paging and pull-to-refresh are both off. The list changes only through the presenter
        // callback and the add-member result.
        xrvDeviceList.setLoadingMoreEnabled(false);
        xrvDeviceList.setPullRefreshEnabled(false);
        xrvDeviceList.setLayoutManager(layoutManager);
        xrvDeviceList.setAdapter(adapter);
    }

    @Override
    public void getShareDeviceListSuccess(List<DeviceShare> deviceShareList, int page) {
        // A null or empty answer shows the empty panel and hides both the prompt and the list. The
        // backing list is left unchanged.
        if (deviceShareList == null || deviceShareList.size() == 0) {
            rlNoDataPrompt.setVisibility(View.VISIBLE);
            tvPrompt.setVisibility(View.GONE);
            xrvDeviceList.setVisibility(View.GONE);
            return;
        }
        rlNoDataPrompt.setVisibility(View.GONE);
        // Appends rather than replaces. Each success adds its rows after any rows already present.
        shareDeviceList.addAll(deviceShareList);
        tvPrompt.setVisibility(View.VISIBLE);
        xrvDeviceList.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void getShareDeviceListFailed(String errorCode, String errorMsg) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK reply from the add-member screen is handled. Any other result leaves
        // the list unchanged.
        if(Constants.ADD_SHARE_MEMBER_REQUEST_CODE == requestCode && resultCode == RESULT_OK) {
            ToastUtils.toast(DeviceShareActivity.this,"添加member成功了");
            // The toast has already shown by this point. If "SHARE_TO_MEMBER" is missing, the list
            // stays as it was.
            DeviceShare shareDevice = (DeviceShare) data.getSerializableExtra("SHARE_TO_MEMBER");
            if(shareDevice != null) {
                // The screen may be in the empty state after an empty answer, so the list views
                // are made visible again before the row is added.
                rlNoDataPrompt.setVisibility(View.GONE);
                tvPrompt.setVisibility(View.VISIBLE);
                xrvDeviceList.setVisibility(View.VISIBLE);
                shareDeviceList.add(shareDevice);
                adapter.notifyDataSetChanged();
            }
        }

    }
}
