/*
 * Shows the current family's devices, with a horizontal row of room tabs that filters the list,
 * and keeps that list in step with local broadcasts, EventBus events, presenter replies and
 * incoming protocol frames. init creates the presenters and registers the receiver, and
 * initViewData builds both lists, starts a five-second offline sweep and requests the family list.
 * That reply chains into the room list, then the tab rebuild, then the family device list, which
 * finally fills listData. The displayed list (listData), the tab data (devicesTitleList) and
 * clickPos are shared by all these paths, while the current family, room, rooms and cached devices
 * live in the AccountManager singleton. onDestroy undoes the protocol callback, the pending sweep
 * message and the receiver.
 */
package com.zero.smart.android.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zero.base.frame.fragment.BaseFragment;
import com.zero.base.util.ZeroArray;
import com.zero.network.ZERONetwork;
import com.zero.network.fileLoad.callback.IDownloadCallback;
import com.zero.network.fileLoad.download.entity.DownloadInfo;
import com.zero.smart.android.R;
import com.zero.smart.android.ZeroApplication;
import com.zero.smart.android.activity.DeviceDetailActivity;
import com.zero.smart.android.activity.MainActivity;
import com.zero.smart.android.activity.RoomManagerActivity;
import com.zero.smart.android.adapter.HomePageRoomNameListAdapter;
import com.zero.smart.android.adapter.MyDeviceAdapter;
import com.zero.smart.android.device.EmptyDeviceHandler;
import com.zero.smart.android.dialog.UpdateDialog;
import com.zero.smart.android.entity.AppVersionCheck;
import com.zero.smart.android.entity.Device;
import com.zero.smart.android.entity.Family;
import com.zero.smart.android.entity.Member;
import com.zero.smart.android.entity.Room;
import com.zero.smart.android.entity.Scene;
import com.zero.smart.android.entity.Weather;
import com.zero.smart.android.entity.ZeroEventBusMsg;
import com.zero.smart.android.interfaces.OnRecyclerViewItemClickListener;
import com.zero.smart.android.presenter.DevicePresenter;
import com.zero.smart.android.presenter.FamilyManagerPresenter;
import com.zero.smart.android.presenter.ScenePresenter;
import com.zero.smart.android.utils.AccountManager;
import com.zero.smart.android.utils.AppLanguageUtils;
import com.zero.smart.android.utils.CmdUtils;
import com.zero.smart.android.utils.DeviceUtils;
import com.zero.smart.android.utils.FamilyUtils;
import com.zero.smart.android.view.IDeviceView;
import com.zero.smart.android.view.IFamilyManagerView;
import com.zero.smart.android.view.IGetDeviceListView;
import com.zero.smart.android.view.ISwitchFamilyView;
import com.zero.smart.android.widget.HeaderMyDevice;
import com.zero.smart.android.widget.HomePageFamilyListPopWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zero.com.lib.handler.DealProtocelCallback;
import zero.com.lib.protocel.Protocel;
import zero.com.lib.tools.Tools;

/**
 * 智能家居的-首页
 */
public class HomeFragment extends BaseFragment implements IDeviceView, IFamilyManagerView, IGetDeviceListView, ISwitchFamilyView, HomePageFamilyListPopWindow.OnFamilyListItemClickCallback {

    /**
     * Also serves as the tag the protocol callback returns from getTag and matches in
     * dealProtocel, so frames for other tags are ignored.
     */
    private final String TAG = HomeFragment.class.getSimpleName();
    private XRecyclerView xrvMyDevice;
    /**
     * The adapter is given this same instance, so every edit here must be followed by
     * notifyDataSetChanged. It holds either all of the current family's devices or only those of
     * the selected room.
     */
    private ZeroArray<Device> listData = new ZeroArray<>();
    private MyDeviceAdapter mAdapter;
    private DevicePresenter mPresenter;

    /**
     * Message code handled by mHandler to run the offline sweep.
     */
    private static final int DEVICE_OFFLINE_CHECK = 1;
    /**
     * Delay in milliseconds between offline sweeps, so a sweep runs about every five seconds once
     * initViewData has started it.
     */
    private static final long DELAY_TIME = 5000L;
    private static final long OFFLINE_TIME = 10000L;
    private HeaderMyDevice headerMyDevice;
    private FamilyManagerPresenter familyManagerPresenter;
    //C2,配置为空的设备，不能做任何操作
    private EmptyDeviceHandler emptyDeviceHandler;
    private AccountManager accountManager;
    private ScenePresenter scenePresenter;
    //recycleview，显示房间名列表
    private RecyclerView roomNameRecyclerView;
    //recycleview，显示房间名列表的适配器
    private HomePageRoomNameListAdapter homePageDecivesTitleListAdapter;

    //房间名列表的数据（主要就是room的id，name），包括“我的设备”这个固定的房间名，用以区分
    private ArrayList<Map<String, Object>> devicesTitleList = new ArrayList<>();
    /**
     * Set by the Activity overload of onAttach and used in getDeviceListSuccess to read and clear
     * the device MAC that came with a push.
     */
    private MainActivity mainActivity;

    /**
     * Only set when the host implements OnHomeFragmentCallback; the room and device callbacks call
     * it directly, so the host must implement it.
     */
    private OnHomeFragmentCallback onHomeFragmentCallback;
    private ImageView ivOpenRoomManager;
    //标记房间名点击的位置
    private int clickPos = 0;
    /**
     * Kept so onDestroy can unregister the same receiver instance.
     */
    private MyReceiver myReceiver;
    //与 Context.RECEIVER_NOT_EXPORTED 取值相同（API 33 起可用）
    private static final int FLAG_RECEIVER_NOT_EXPORTED = 0x4;

    //注册广播
    private void registerReceiver() {
        myReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter("RECEIVER_CLOSE");
        intentFilter.addAction("RECEIVER_DEVICE_UPDATE_ROOM");
        intentFilter.addAction("INTENT_ADDROOM_ID");
        intentFilter.addAction("INTENT_REMOVEROOM_ID");
        intentFilter.addAction("INTENT_JUMP_WORING_DEV");
        intentFilter.addAction("INTENT_CHANGE_FAMILY_NAME");
        // From API 33 the overload with flags is used, so the receiver is registered as not
        // exported and does not get these actions from other apps; older releases use the plain
        // call.
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(myReceiver, intentFilter, FLAG_RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(myReceiver, intentFilter);
        }
    }

    //内部类，广播接收者
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.e("homeLog", "=====broadcast_Action=====" + action);
            switch (action) {
                case "RECEIVER_CLOSE":
                    //收到删除设备的广播
                    String deviceId = intent.getStringExtra("INTENT_DEVICE_ID");
                    for (int i = 0; i < listData.size(); i++) {
                        if (listData.get(i).getId().equals(deviceId)) {
                            listData.remove(i);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    break;

                case "RECEIVER_DEVICE_UPDATE_ROOM":
                    //收到更新设备房间属性的广播，要刷新列表
                    String deviceMac = intent.getStringExtra("INTENT_DEVICE_DEVICEMAC");
                    String roomId = intent.getStringExtra("INTENT_ROOMID");
                    for (int i = 0; i < listData.size(); i++) {
                        if (listData.get(i).getDeviceMac().equals(deviceMac)) {
                            listData.get(i).setRoomId(roomId);
                            break;
                        }
                    }
                    Log.e("homeLog", "=====roomId=====" + roomId);
                    mAdapter.notifyDataSetChanged();
                    Log.e("homeLog", "=====deviceMac=====" + deviceMac);
                    break;
                case "INTENT_ADDROOM_ID":
                    //收到添加房间的广播，要刷新列表
                    Room newRoom = (Room) intent.getSerializableExtra("newRoom");
                    Log.e("homeLog", "=====newRoom=====" + newRoom.getRoomName());
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("room", newRoom);//这里是真正保存房间的地方
                    map.put("isSelected", false);
                    devicesTitleList.add(map);
                    homePageDecivesTitleListAdapter.notifyDataSetChanged();
                    break;
                case "INTENT_REMOVEROOM_ID":
                    //收到删除房间的广播，要刷新列表
                    String removeRoomId = intent.getStringExtra("roomId");
                    Log.e("homeLog", "=====remove room ,roomId=====" + removeRoomId);
                    for (int i = 0; i < devicesTitleList.size(); i++) {
                        Room roomTem = (Room) devicesTitleList.get(i).get("room");
                        if (roomTem != null && roomTem.getId().equals(removeRoomId)) {
                            devicesTitleList.remove(i);
                        }
                    }
                    homePageDecivesTitleListAdapter.notifyDataSetChanged();
                    break;
                case "INTENT_JUMP_WORING_DEV":
                    Log.e("homeLog", "=====jump=====");
                    break;
                case "INTENT_CHANGE_FAMILY_NAME":
                    // A rename re-runs the family request, which chains into a fresh room list,
                    // tab rebuild and device list.
                    familyManagerPresenter.getFamilyList(HomeFragment.this);
                    break;
            }
        }
    }

    /**
     * EventBus发来的消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZeroEventBusMsg msg) {
        switch (msg.what) {
            case ZeroEventBusMsg.EVENT_TYPE_SET_ROOM_FOR_DEVICE_SUCCEED://有设备状态更新消息
                Device device = (Device) msg.obj;
                if (AccountManager.getInstance().getCurRoom() != null) {
                    if (AccountManager.getInstance().getCurRoom().getId().equals(device.getRoomId())) {
                        //判断是否录新添加的房间，如果有，添加一个新的项
                        int listed = -1;
                        // The scan keeps the last index whose MAC matches; -1 means the device is
                        // new to this room view.
                        for (int i = 0; i < listData.size(); i++) {
                            if (listData.get(i).getDeviceMac().equals(device.getDeviceMac()))
                                listed = i;
                        }
                        if (listed < 0) {
                            listData.add(device);
                        } else {
                            listData.set(listed, device);
                        }
                    } else {
                        //先比较下设备id，区分状态更新与切换房间
                        for (int i = listData.size() - 1; i >= 0; i--) {
                            if (listData.get(i).getDeviceMac().equals(device.getDeviceMac()))
                                listData.remove(i);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case ZeroEventBusMsg.EVENT_TYPE_BIND_DEVICE_SUCCEED://添加到一台信设备，更新状态
                // A new device is appended only in the "my device" view; a room view shows just
                // that room's devices.
                if (AccountManager.getInstance().getCurRoom() == null) {
                    listData.add((Device) msg.obj);
                    mAdapter.notifyDataSetChanged();
                }
                break;

            case ZeroEventBusMsg.EVNET_TYPE_ADD_FAMILY_SUCEED:
                Family newFamily = (Family) msg.obj;

                // The new family goes into the header's family list.
                headerMyDevice.updateFamilyList(newFamily);

                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Context overload: stores the host callback when the host implements it.
        if (context instanceof OnHomeFragmentCallback) {
            this.onHomeFragmentCallback = (OnHomeFragmentCallback) context;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (MainActivity) activity;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_home;
    }

    @Override
    public void init() {
        // Presenters and the empty-device handler are created here; bindListener later adds the
        // protocol callback to emptyDeviceHandler, and registerReceiver starts broadcast delivery.
        mPresenter = new DevicePresenter(this);
        this.familyManagerPresenter = new FamilyManagerPresenter();
        this.emptyDeviceHandler = new EmptyDeviceHandler();
        this.accountManager = AccountManager.getInstance();
        scenePresenter = new ScenePresenter(this);
        registerReceiver();
    }

    @Override
    public void findViews() {
        xrvMyDevice = (XRecyclerView) find(R.id.xrv_my_device);
        headerMyDevice = (HeaderMyDevice) find(R.id.ll_header_my_device);
        roomNameRecyclerView = (RecyclerView) find(R.id.xrv_room_name_list);
        //房间管理按钮
        ivOpenRoomManager = (ImageView) find(R.id.iv_open_room_manager);
    }

    @Override
    public void initViewData() {
        headerMyDevice.setFragment(this);

        //设置布局，一排显示一个条目
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xrvMyDevice.setLayoutManager(linearLayoutManager);
        xrvMyDevice.setRefreshProgressStyle(22);//设置刷新风格
        xrvMyDevice.setLoadingMoreProgressStyle(7);
        xrvMyDevice.getDefaultRefreshHeaderView().setRefreshTimeVisible(false);//刷新头部，刷新时间取消显示
        xrvMyDevice.setLoadingMoreEnabled(false);//不要显示下拉加载了
        //创建适配器并传入数据源
        mAdapter = new MyDeviceAdapter(listData);
        //设置条目点击监听
        mAdapter.setClickCallBack(new MyDeviceAdapter.ItemClickCallBack() {
            @Override
            public void onItemClick(int position) {
                // Guards against a stale position after the list shrank between layout and click.
                if (position < 0 || position >= listData.size()) {
                    return;
                }
                Device device = listData.get(position);
                Intent intent = new Intent(mActivity, DeviceDetailActivity.class);
                intent.putExtra("INTENT_DEVICE_ID", device.getId());
                mActivity.startActivity(intent);
            }

            //电源开关按钮的的点击回调事件
            @Override
            public void onSwitchClick(int position) {
                Log.e("homeLog", "=====点击了设备列表上的电源开关按钮=====");
                if (position < 0 || position >= listData.size()) {
                    return;
                }
                //电源开关点击回调，发送控制的命令
                CmdUtils.sendSwitchCmd((Device) listData.get(position).clone());

            }
        });

        //绑定适配器
        xrvMyDevice.setAdapter(mAdapter);
        //初始化RecycleView
        initRoomNameXRecyclerView();
        //主页面添加天气
        Locale local = AppLanguageUtils.getLocalSaveLocale(getContext());
        // Weather is requested only when the saved locale, or the system language if none is
        // saved, prints as "zh".
        if (local == null) {
            if ("zh".equals(AppLanguageUtils.getSysLang(getContext()).toString())) {
                mPresenter.getWeather();
            }
        } else {
            if ("zh".equals(local.toString())) {
                mPresenter.getWeather();
            }

        }
        //检查app更新
        mPresenter.appVersionCheck(mActivity);

        // Starts the offline loop; each run re-posts itself, so it keeps going until onDestroy
        // removes the message.
        mHandler.sendEmptyMessageDelayed(DEVICE_OFFLINE_CHECK, DELAY_TIME);
        familyManagerPresenter.getFamilyList(this);
    }

    /**
     * Created without a Looper, so it is bound to the creating thread's Looper (the main thread
     * here). It also runs protocol updates posted from the callback below.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //离线判断
            if (msg.what == DEVICE_OFFLINE_CHECK) {
                long currentTime = System.currentTimeMillis();
                for (int i = 0; i < listData.size(); i++) {
                    // A device goes offline once the time since its last update reaches three
                    // heartbeats: heartSeconds 30 gives 90000 ms, so a device last heard 100 s ago
                    // is marked offline.
                    if (currentTime - listData.get(i).getCurUpdateTime() >= (listData.get(i).getHeartSeconds() * 1000 * 3)) {
                        Device device = listData.get(i);
                        device.setOnlineStatus(Device.DEVICE_OFF_LINE);
                        listData.set(i, device);
                        // The status is also written to AccountManager so its cached device list
                        // agrees with the screen.
                        AccountManager.getInstance().updateDeviceStatus(device);
                    }
                }
                mAdapter.notifyDataSetChanged();
                mHandler.sendEmptyMessageDelayed(DEVICE_OFFLINE_CHECK, DELAY_TIME);

            }


        }
    };

    /**
     * 初始化显示设备列表的房间名列表Recycleview
     */
    private void initRoomNameXRecyclerView() {

        //默认加载”我的设备“这个固定的房间名
        devicesTitleList.add(getMydeviceRoomTitle());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        roomNameRecyclerView.setLayoutManager(linearLayoutManager);
        //创建适配器并传入数据源
        homePageDecivesTitleListAdapter = new HomePageRoomNameListAdapter(devicesTitleList);
        //设置adapter条目监听
        homePageDecivesTitleListAdapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int roomPosition) {

                Log.e("homeLog", "=====点击了roomPosition：" + roomPosition);
                //标记
                clickPos = roomPosition;
                // The list is rebuilt from AccountManager's current room, not from roomPosition;
                // with no current room it shows all family devices.
                switchDeviceList(AccountManager.getInstance().getCurRoom());

            }
        });


        //绑定适配器
        roomNameRecyclerView.setAdapter(homePageDecivesTitleListAdapter);

    }

    /**
     * This entry carries "myDevice" instead of "room" and starts selected; having no "room" key is
     * how the room removal loop skips it.
     */
    private Map<String, Object> getMydeviceRoomTitle() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("myDevice", getResources().getString(R.string.my_device_text));
        map.put("isSelected", true);
        return map;
    }

    @Override
    public void bindListener() {
        xrvMyDevice.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The server path ends its spinner later in getDeviceListSuccess or
                // getDeviceListFailed; the room path filters locally and ends it at once.
                if (clickPos == 0) {//点击 “我的设备”
                    Log.e("homeLog", "=====下拉刷新family设备=====" + (accountManager.getCurrentFamily() == null ? null : accountManager.getCurrentFamily().getFamilyName()));
                    familyManagerPresenter.getFamilyDeviceList(accountManager.getMember().getCurFamilyId(), HomeFragment.this);
                } else {//点击 选择的“某个房间”
                    Log.e("homeLog", "=====下拉刷新curRoom设备=====");
                    refreshCurRoomDevice();
                    xrvMyDevice.refreshComplete();
                }

            }

            @Override
            public void onLoadMore() {
                Log.e(TAG, "onLoadMore");
            }

            @Override
            public void onSkip() {
            }
        });
        ivOpenRoomManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //为了统一起见，防止还没有得到家庭的信息，先去判断下有没有家庭的信息
                Family family = accountManager.getCurrentFamily();
                if (family == null)
                    return;
                Intent intent = new Intent(getActivity(), RoomManagerActivity.class);
                intent.putExtra("familyId", family.getId());
                startActivity(intent);

            }
        });

        // Removed again in onDestroy.
        emptyDeviceHandler.addCallback(callback);

    }

    /**
     * 从服务器去解析获取最新的该家庭下的设备列表数据
     */
    public void loadDeviceDataFromServer() {
        familyManagerPresenter.getFamilyDeviceList(accountManager.getMember().getCurFamilyId()
                , HomeFragment.this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (callback != null) {
            emptyDeviceHandler.removeCallback(callback);
            callback = null;
        }
        mHandler.removeMessages(DEVICE_OFFLINE_CHECK);
        getActivity().unregisterReceiver(myReceiver);


    }

    @Override
    public void getWeatherSuccess(Weather weather) {
        this.headerMyDevice.updateWeather(weather);
    }

    @Override
    public void appVersionCheck(AppVersionCheck appVersionCheck) {
        //app 版本更新提醒
        if (null == appVersionCheck || appVersionCheck.upgrade != 1 || TextUtils.isEmpty(appVersionCheck.url)) {
            return;
        } else {
            UpdateDialog updateDialog = new UpdateDialog(mActivity);
            updateDialog.setTitle(R.string.app_upgrade);
            updateDialog.setTip(R.string.is_app_upgrade);
            updateDialog.setPosOnClickListener(new UpdateDialog.PosOnClickListener() {
                @Override
                public void confirm() {
                    // 下载新版本到缓存目录，文件名取自下载地址，下载完交给系统安装器
                    String url = appVersionCheck.url;
                    // The file name is the part after the last '/': ".../dir/app.apk" gives
                    // "app.apk", and a url with no '/' gives lastIndexOf -1, so the whole url is
                    // used.
                    ZERONetwork.download(new DownloadInfo(url, url, url.substring(url.lastIndexOf('/') + 1),
                            ZeroApplication.getInstance().getCachePath()), new IDownloadCallback() {
                                @Override
                                public void onSuccess(String localPath) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    // The package-archive MIME type lets the system installer
                                    // handle the downloaded file.
                                    intent.setDataAndType(Uri.fromFile(new File(localPath)), "application/vnd.android.package-archive");
                                    startActivity(intent);
                                }

                                @Override
                                public void onProgress(String progress, long current, long total, boolean isCompleted) {
                                }

                                @Override
                                public void onFailed(String msg) {
                                    Log.e("homeLog", "=====新版本下载失败：" + msg);
                                }
                            });
                }
            });
            updateDialog.show();
        }
    }

    @Override
    public void getFamilyListSuccess(List<Family> familyList) {
        familyManagerPresenter.getRoomList(accountManager.getMember().getCurFamilyId(), familyList, this);
    }

    @Override
    public void getFamilyListListFailed(String code, String msg) {

    }

    @Override
    public void getRoomListSuccess(List<Room> roomList, List<Family> familyList) {
        //房间申请回来后就要直接解析
        FamilyUtils.handleFamilyList(familyList);
        accountManager.setCurRoomList(roomList);
        onHomeFragmentCallback.onGetCurrentFamilySuccessCallback();
        headerMyDevice.updateFamilyList(accountManager.getFamilyList());
        updateDevicesTitleList(roomList);

        //去获取相应家庭的设备列表
        familyManagerPresenter.getFamilyDeviceList(accountManager.getMember().getCurFamilyId(), HomeFragment.this);

    }

    @Override
    public void getRoomListFailed(String code, String msg) {

    }


    /**
     * A null room means the whole family list; otherwise only that room's devices from
     * AccountManager.
     */
    private void switchDeviceList(Room room) {
        listData.clear();
        if (room == null) {
            listData.addAll(accountManager.getDeviceList());
        } else {
            listData.addAll(accountManager.getCurrentFamilyDeviceByRoomId(room.getId()));
        }
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Rebuilds the tabs from scratch: index 0 is "my device" and tab n holds curRoomList[n-1].
     * Example: rooms [Kitchen, Bedroom] give three tabs.
     */
    private void updateDevicesTitleList(List<Room> curRoomList) {
        devicesTitleList.clear();
        devicesTitleList.add(getMydeviceRoomTitle());
        Map<String, Object> map = null;
        for (Room room : curRoomList) {
            map = new HashMap<String, Object>();
            map.put("room", room);//这里是真正保存房间的地方
            map.put("isSelected", false);
            devicesTitleList.add(map);

        }
        homePageDecivesTitleListAdapter.notifyDataSetChanged();

    }

    @Override
    public void getDeviceListSuccess(String familyId, List<Device> deviceList) {
        //只处理当前家庭的设备列表
        if (familyId.equals(accountManager.getMember().getCurFamilyId())) {
            listData.clear();
            List<Device> oldDeviceList = accountManager.getDeviceList();
            for (Device device : deviceList) {
                // For MQTT devices, live data, last update time and online status are copied from
                // the cached device with the same id. This must run before setDeviceList replaces
                // that cache.
                if (device.getConnectType() == Device.CON_TYPE_MQTT) {
                    for (Device device1 : oldDeviceList) {
                        if (device.getId().equals(device1.getId())) {
                            device.setDeviceData(device1.getDeviceData());
                            device.setCurUpdateTime(device1.getCurUpdateTime());
                            device.setOnlineStatus(device1.getOnlineStatus());
                            break;
                        }
                    }
                }
            }
            //保存设备数据
            accountManager.setDeviceList(deviceList);
            //更新当前的显示列表
            if (AccountManager.getInstance().getCurRoom() == null) {//未选择房间，显示全部设备
                listData.addAll(deviceList);
            } else {

                listData.addAll(accountManager.getCurrentFamilyDeviceByRoomId(AccountManager.getInstance().getCurRoom().getId()));

            }
            mAdapter.notifyDataSetChanged();
            if (xrvMyDevice != null) {
                xrvMyDevice.refreshComplete();
            }

            //当前家庭设备信息回调方法
            onHomeFragmentCallback.onGetDeviceListSuccessCallback();

        }
        //推送指定的设备，跳转到其详情页
        String jpushDeviceMac = mainActivity.getJpushDeviceMac();
        // The pending MAC is cleared before searching, so the jump is tried only once even if no
        // device matches.
        if (Tools.isNotEmpty(jpushDeviceMac)) {
            mainActivity.cleanJpushDeviceMac();
            for (int i = 0; i < listData.size(); i++) {
                if (listData.get(i).getDeviceMac().equals(jpushDeviceMac)) {
                    Device device = listData.get(i);
                    Intent intent = new Intent(mActivity, DeviceDetailActivity.class);
                    intent.putExtra("INTENT_DEVICE_ID", device.getId());
                    mActivity.startActivity(intent);
                    return;
                }
            }
        }
    }

    @Override
    public void getDeviceListFailed(String code, String msg) {
        if (xrvMyDevice != null) {
            xrvMyDevice.refreshComplete();
        }
    }

    @Override
    public void switchFamilySuccess(Family newFamily) {


        AccountManager accountManager = AccountManager.getInstance();

        accountManager.setCurRoomList(new ArrayList<Room>());
        accountManager.setDeviceList(new ArrayList<Device>());
        accountManager.setCurSceneList(new ArrayList<Scene>());
        accountManager.setCurScene(null);
        accountManager.setCurrentFamily(newFamily);
        accountManager.setCurRoom(null);
        clickPos = 0;
        //保存新的当前家庭相关信息
        Member member = accountManager.getMember();
        member.setCurFamilyId(newFamily.getId());
        member.setCurFamilyMqttAddress(newFamily.getMqttAddress());
        member.setCurFamilySubTopic(newFamily.getFamilySubTopic());

        accountManager.setMember(member);

        familyManagerPresenter.switchFamilyRoomList(newFamily, this);
//切换设备列表还需要
        familyManagerPresenter.getFamilyDeviceList(accountManager.getMember().getCurFamilyId(), this);
        //切换场景
        scenePresenter.getSceneListForSwitchFamily();

    }

    @Override
    public void switchFamilyFailed(String code, String msg) {

    }

    @Override
    public void switchFamilyRoomListSuccess(List<Room> souceRoomList, Family currentFamily) {
        accountManager.setCurRoom(null);
        accountManager.setCurRoomList(souceRoomList);
        //当前家庭房间数据有变动
        onHomeFragmentCallback.onGetCurrentFamilySuccessCallback();


        headerMyDevice.switchFamilySuccess(currentFamily);
        headerMyDevice.dismissFamilyListPopWindow();

        updateDevicesTitleList(souceRoomList);
    }

    @Override
    public void switchFamilyRoomListFailed(String code, String msg) {
    }

    @Override
    public void onFamilyListItemClick(int position) {
        AccountManager accountManager = AccountManager.getInstance();
        final Family targetFamily = accountManager.getFamilyList().get(position);
        Log.e("homeLog", "=====点击了family：" + targetFamily.getFamilyName());
        Family currentFamily = accountManager.getCurrentFamily();

        if (targetFamily.getId().equals(currentFamily.getId())) return;

        familyManagerPresenter.switchFamily(targetFamily.getId(), HomeFragment.this);
    }

    /**
     * Filters the current listData, not the server, to the selected room: five shown with two in
     * the room leaves two. With no room selected, the list ends empty.
     */
    public void refreshCurRoomDevice() {
        List<Device> devices = new ArrayList<>();
        if (accountManager.getCurRoom() != null) {
            String id = accountManager.getCurRoom().getId();
            for (Device device : listData) {
                if (device.getRoomId().equals(id)) {
                    devices.add(device);
                }
            }
            Log.e("homeLog", "下拉刷新房间名为：curRoom=====" + accountManager.getCurRoom().getRoomName());
        }

        listData.clear();
        if (devices.size() > 0) {
            listData.addAll(devices);
        }
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void getSceneListForSwitchFamilySuccess(List<Scene> sceneList) {
        accountManager.setCurSceneList(sceneList);
        accountManager.setCurScene(null);
        Fragment fragment = getActivity().getSupportFragmentManager().getFragments().get(1);
        fragment.onResume();

    }

    @Override
    public void getSceneListForSwitchFamilyFailed(String code, String msg) {
    }

    /**
     * Handles only frames whose tag equals TAG and whose command type parses to 95; a non-numeric
     * type makes parseInt throw NumberFormatException.
     */
    DealProtocelCallback callback = new DealProtocelCallback() {
        @Override
        public void dealProtocel(final Protocel protocel, String tag) {
            Log.e(TAG, "protocel.getDeviceType():" + protocel.getDeviceType());
            if (!TAG.equals(tag)) {
                return;
            }

            if (Integer.parseInt(protocel.getCmdType()) != 95) {
                return;
            }

            // Posted to mHandler so the device update and adapter refresh run on the main thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Device deivce = DeviceUtils.findDeviceByMac(protocel.getDeviceMac());
                    CmdUtils.dealDeviceCmd95(deivce, protocel.getData());
                    mAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public String getTag() {
            return TAG;
        }

        @Override
        public void printLog(String log) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    };

    /**
     * onGetCurrentFamilySuccessCallback runs after the current family's room list is stored, both
     * on first load and after a switch; onGetDeviceListSuccessCallback runs after the current
     * family's device list is shown.
     */
    public interface OnHomeFragmentCallback {
        void onGetCurrentFamilySuccessCallback();

        void onGetDeviceListSuccessCallback();
    }
}
