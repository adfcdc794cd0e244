/*
 * First step of choosing a device for a scene. It lists the devices handed in under
 * "INTENT_DEVICES". A tap copies that device's name, MAC, type and ext1 into a SceneAddItem and
 * opens SceneDeviceSelSecondStepFragment, passing the item under "INTENT_SCENE_ADD_ITEM".
 */
package com.zero.smart.android.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zero.base.frame.fragment.BaseTitleFragment;
import com.zero.base.util.ZeroArray;
import com.zero.smart.android.R;
import com.zero.smart.android.adapter.DeviceTypeSelectAdapter;
import com.zero.smart.android.entity.Device;
import com.zero.smart.android.entity.SceneAddItem;

import java.util.List;

public class SceneDeviceSelFirstStepFragment extends BaseTitleFragment {
    private XRecyclerView xrvSceneDeviceSel;
    private DeviceTypeSelectAdapter mAdapter;
    /**
     * One item is reused across taps; each tap overwrites all four fields before the item is
     * passed on.
     */
    private SceneAddItem item = new SceneAddItem();
    private ZeroArray<Device> mList = new ZeroArray<>();

    @Override
    public void init() {
        if (getArguments() != null) {
            // Unchecked cast; missing arguments or a null list leave the device list empty.
            List<Device> list = (List<Device>) getArguments().getSerializable("INTENT_DEVICES");
            if (list != null) {
                mList.addAll(list);
            }
        }
    }

    @Override
    public void findViews() {
        xrvSceneDeviceSel = (XRecyclerView) find(R.id.xrv_device_select);
    }

    @Override
    public void initViewData() {
        setLeftText(R.string.cancel_text, 0);
        setTitle(R.string.select_bind_device);

        LinearLayoutManager llm = new LinearLayoutManager(mActivity);
        llm.setOrientation(OrientationHelper.VERTICAL);

        xrvSceneDeviceSel.setLayoutManager(llm);
        // Paging and pull-to-refresh are both off because the list is fixed by the arguments.
        xrvSceneDeviceSel.setLoadingMoreEnabled(false);
        xrvSceneDeviceSel.setPullRefreshEnabled(false);

        // The adapter holds mList itself, so the list must be filled (done in init) before this
        // runs.
        mAdapter = new DeviceTypeSelectAdapter(mList);
        mAdapter.setClickCallBack(new DeviceTypeSelectAdapter.ItemClickCallBack() {
            @Override
            public void onItemClick(int position) {
                // The bounds check drops positions outside the list, for example header rows the
                // recycler view may report.
                if (position >= 0 && position < mList.size()) {
                    Device device = mList.get(position);
                    item.deviceName = device.getDeviceName();
                    item.deviceMac = device.getDeviceMac();
                    item.deviceType = device.getDeviceType();
                    item.ext = device.getExt1();

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("INTENT_SCENE_ADD_ITEM", item);
                    startFragment(SceneDeviceSelSecondStepFragment.class, bundle);
                }
            }
        });
        xrvSceneDeviceSel.setAdapter(mAdapter);

    }

    @Override
    public void bindListener() {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_scene_device_first_step_sel;
    }
}
