/*
 * Settings screen for the device passed in the INTENT_DEVICE extra. It shows the device's name,
 * room and firmware version and sends rename, upgrade check, reset and unbind to
 * DeviceMorePresenter. It also opens the other device pages with the same device attached. The
 * presenter reports back through the IDeviceMoreView callbacks, which update the views and the
 * device cache and broadcast changes to other screens. Reset, unbind and upgrade share one
 * confirmation dialog, keyed by the view id.
 */
package com.zero.smart.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zero.base.frame.activity.BaseTitleActivity;
import com.zero.base.util.ToastUtils;
import com.zero.smart.android.R;
import com.zero.smart.android.dialog.CommonDialog;
import com.zero.smart.android.entity.CheckDeviceUpdate;
import com.zero.smart.android.entity.Device;
import com.zero.smart.android.entity.Room;
import com.zero.smart.android.presenter.DeviceMorePresenter;
import com.zero.smart.android.utils.DeviceUtils;
import com.zero.smart.android.utils.FamilyUtils;
import com.zero.smart.android.view.IDeviceMoreView;
import com.zero.smart.android.widget.ConfirmDialog;
import com.zero.smart.android.widget.ConfirmDialogTypeEnum;

/**
 * 设备更多：改名、房间、信息、日志、共享、反馈、固件升级、恢复出厂、删除
 */
public class DeviceMoreActivity extends BaseTitleActivity implements View.OnClickListener, IDeviceMoreView {
    private TextView tvDeviceName;
    private TextView tvRoomName;
    private TextView tvFirmwareVersion;

    /**
     * Read without a null check by initViewData, onClick and onResume, so the extra must be
     * present.
     */
    private Device device;
    private DeviceMorePresenter deviceMorePresenter;
    /**
     * Kept so updateDeviceNameSuccess can dismiss the dialog; it is null until the rename row has
     * been clicked.
     */
    private CommonDialog renameDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_more);
    }

    @Override
    public void init() {
        device = (Device) getIntent().getSerializableExtra("INTENT_DEVICE");
        deviceMorePresenter = new DeviceMorePresenter(this);
    }

    @Override
    public void findViews() {
        tvDeviceName = find(R.id.tv_device_name);
        tvRoomName = find(R.id.tv_room_name);
        tvFirmwareVersion = find(R.id.tv_firmware_version);
    }

    @Override
    public void bindListener() {
        // All nine rows and buttons share this activity as their listener, and onClick tells them
        // apart by view id.
        int[] ids = {R.id.rl_device_name, R.id.rl_set_room, R.id.rl_device_info, R.id.rl_device_log,
                R.id.rl_device_share, R.id.rl_device_feedback, R.id.rl_firmware, R.id.btn_reset, R.id.btn_unbind};
        for (int id : ids) {
            find(id).setOnClickListener(this);
        }
    }

    @Override
    public void initViewData() {
        setTitle(R.string.device_more_text);
        setLeftText(R.string.back_text, R.drawable.arrow_left);
        tvDeviceName.setText(device.getDeviceName());
        tvFirmwareVersion.setText(device.getVer());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 房间可能在设置房间页被修改，取缓存中的设备
        Device cached = DeviceUtils.findDeviceById(device.getId());
        // The room shows blank when the device is no longer cached or its room id matches no room.
        Room room = cached == null ? null : FamilyUtils.findRoomById(cached.getRoomId());
        tvRoomName.setText(room == null ? "" : room.getRoomName());
    }

    @Override
    public void onClick(View view) {
        // Only the navigation cases set intent; the dialog and presenter cases leave it null, so
        // the block below starts nothing.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.rl_device_name:
                // A new dialog is created on each click and replaces the reference, so a success
                // callback dismisses the most recent one.
                renameDialog = new CommonDialog(this);
                renameDialog.setTitle(R.string.device_more_rename);
                renameDialog.setContent(device.getDeviceName());
                renameDialog.setPosOnClickListener(new CommonDialog.PosOnClickListener() {
                    @Override
                    public void saveNickname(String nickname) {
                        // The rename is keyed by device MAC, not by id; the views change only when
                        // the presenter calls updateDeviceNameSuccess.
                        deviceMorePresenter.deviceUpdateName(device.getDeviceMac(), nickname);
                    }
                });
                renameDialog.show();
                break;
            case R.id.rl_set_room:
                intent = new Intent(this, SetRoomActivity.class);
                intent.putExtra("INTENT_DEVICE_ID", device.getId());
                intent.putExtra("INTENT_TITLE", getString(R.string.set_room));
                break;
            case R.id.rl_device_info:
                intent = new Intent(this, DeviceInfoActivity.class);
                break;
            case R.id.rl_device_log:
                intent = new Intent(this, DeviceLogActivity.class);
                break;
            case R.id.rl_device_share:
                intent = new Intent(this, DeviceShareActivity.class);
                break;
            case R.id.rl_device_feedback:
                intent = new Intent(this, FeedbackActivity.class);
                break;
            case R.id.rl_firmware:
                // This only checks for an update; the upgrade itself is requested from
                // checkOrUpgradeSuccess after confirmation.
                deviceMorePresenter.checkUpgrade(device.getDeviceMac());
                break;
            case R.id.btn_reset:
                confirm(R.string.device_more_reset_prompt, R.id.btn_reset);
                break;
            case R.id.btn_unbind:
                confirm(R.string.device_more_unbind_prompt, R.id.btn_unbind);
                break;
        }
        // Every page opened here also gets the device under INTENT_DEVICE, on top of any extras
        // set in its case.
        if (intent != null) {
            intent.putExtra("INTENT_DEVICE", device);
            startActivity(intent);
        }
    }

    /**
     * 确认后执行：删除、恢复出厂或固件升级（id 为对应控件）
     */
    private void confirm(int titleId, final int id) {
        ConfirmDialog dialog = new ConfirmDialog(this, ConfirmDialogTypeEnum.DIALOG_TYPE_SURE_CANCEL);
        dialog.setDialogTitle(titleId);
        dialog.setConfirmOnClickListener(new ConfirmDialog.ConfirmOnClickListener() {
            @Override
            public void onSure() {
                // Any id other than unbind or reset falls through to the upgrade branch, which is
                // how the firmware row id reaches it.
                if (id == R.id.btn_unbind) {
                    deviceMorePresenter.deviceUnbind(device.getDeviceMac(), device.getDeviceType());
                } else if (id == R.id.btn_reset) {
                    deviceMorePresenter.deviceReset(device.getDeviceMac(), device.getDeviceType());
                } else {
                    deviceMorePresenter.deviceUpgrade(device.getDeviceMac());
                    ToastUtils.toast(DeviceMoreActivity.this, R.string.device_more_upgrading);
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onOk() {
            }
        });
        dialog.show();
    }

    @Override
    public void updateDeviceNameSuccess(String deviceName) {
        renameDialog.dismiss();
        // The in-memory device is updated as well, so a later rename dialog and the extra passed
        // to other pages carry the new name.
        device.setDeviceName(deviceName);
        tvDeviceName.setText(deviceName);
        // 详情页收到后改标题，并改缓存中的设备名，首页随之刷新
        Intent intent = new Intent("RECEIVER_CHANGE_DEVICE_NAME");
        intent.putExtra("INTENT_DEVICE_NAME", deviceName);
        sendBroadcast(intent);
    }

    @Override
    public void unbindSuccess(String deviceMac) {
        // The device is removed from the cache before finishing, so screens reading the cache no
        // longer see it; the broadcast carries the id, not the MAC.
        DeviceUtils.removeDeviceByMac(deviceMac);
        // 首页移除该设备，详情页关闭
        Intent intent = new Intent("RECEIVER_CLOSE");
        intent.putExtra("INTENT_DEVICE_ID", device.getId());
        sendBroadcast(intent);
        finish();
    }

    @Override
    public void resetSuccess(String deviceMac) {
        ToastUtils.toast(this, R.string.device_more_reset_success);
    }

    @Override
    public void checkOrUpgradeSuccess(CheckDeviceUpdate data) {
        // A null result is ignored with no message.
        if (data == null) {
            return;
        }
        // The shown version is refreshed from the server's current version before deciding; if
        // upgradeFlag is false, only the up-to-date toast appears.
        tvFirmwareVersion.setText(data.curVer);
        if (!data.upgradeFlag) {
            ToastUtils.toast(this, R.string.device_more_latest);
            return;
        }
        // Passing the firmware row id selects the upgrade branch in confirm.
        confirm(R.string.device_more_upgrade_prompt, R.id.rl_firmware);
    }

    @Override
    public void checkOrUpgradeFailed(String errorCode, String errorMsg) {
        // 失败提示已由网络回调给出
    }
}
