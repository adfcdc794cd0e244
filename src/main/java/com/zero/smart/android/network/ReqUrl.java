/*
 * Holds the server base address and the request paths the app appends to it. All paths except FAQ
 * take the form data?func= followed by an API name, so LOGIN_URL reads data?func=apiMemberLogin.
 * FAQ is the one path without that prefix. UPLOAD_HEAD_URL adds the query parameter formType=file
 * after its API name. DEVICE_LIST and GET_DEVICE_LIST hold the same path, data?func=apiDeviceList.
 * The groups cover member accounts, scenes, device timers, binding and sharing, firmware,
 * families, family members and rooms.
 */
package com.zero.smart.android.network;

/**
 * Interface fields are implicitly public static final, so every entry is a compile-time constant
 * shared across the app.
 */
public interface ReqUrl {
    /**
     * The base address ends with a slash, so a path such as data?func=apiDeviceList joins without
     * an extra separator. ZeroNetworkConfig uses it as the server address unless the zero.server
     * property is set.
     */
    String APP_DOMAIN_ZH = "https://app.nimbus-hub.example/";

    /**
     * Written out in full; it has the same data?func= shape as the paths built from
     * URL_PREFIX_STR.
     */
    String APP_VERSION_CHECK = "data?func=apiAppVersionCheck";

    /**
     * Common prefix: each constant below appends an API name that becomes the value of the func
     * query parameter, e.g. apiSceneAdd gives data?func=apiSceneAdd.
     */
    String URL_PREFIX_STR = "data?func=";

    // 注册
    String REGISTER_URL = URL_PREFIX_STR + "apiMemberRegister";

    // 发送邮件
    String SEND_EMAIL_URL = URL_PREFIX_STR + "apiMemberSendEmail";

    // 验证手机
    String SEND_SMS_URL = URL_PREFIX_STR + "apiMemberSendSms";

    // 注销
    String LOGOUT_URL = URL_PREFIX_STR + "apiMemberLogout";

    // 上传头像
    String UPLOAD_HEAD_URL = URL_PREFIX_STR + "apiMemberUploadHead&formType=file";

    // 修改个人信息
    String MEMBER_UPDATE_URL = URL_PREFIX_STR + "apiMemberUpdate";

    // 意见反馈
    String FEEDBACK_URL = URL_PREFIX_STR + "apiDeviceFeedback";

    // 发送语音
    String VOICE_VIEW_URL = URL_PREFIX_STR + "apiSpeechExcute";

    // 检查固件版本
    String DEVICE_CHECK_DRIVER_VER = URL_PREFIX_STR + "apiDeviceCheckDriverVer";

    // 升级固件
    String DEVICE_UPDATE_DRIVER = URL_PREFIX_STR + "apiDeviceUpgradeDriver";

    // 获取设备记录列表
    String DEVICE_LOG_LIST_URL = URL_PREFIX_STR + "apiDeviceListLog";

    // 消息记录列表
    String MSG_RECORD_LIST_URL = URL_PREFIX_STR + "apiMsgRecordList";

    //问答列表
    String FAQ = "appFaqServlet";

    //添加场景
    String SCENE_ADD_URL = URL_PREFIX_STR + "apiSceneAdd";

    //修改场景
    String SCENE_UPDATE_URL = URL_PREFIX_STR + "apiSceneUpdate";

    //执行场景
    String EXECUTE_SCENE_URL = URL_PREFIX_STR + "apiSceneExcute";

    //获得场景
    String GET_SCENE_URL = URL_PREFIX_STR + "apiSceneGet";

    //删除场景
    String DELETE_SCENE_URL = URL_PREFIX_STR + "apiSceneDel";

    //设备分享
    String DEVICE_SHARE_URL = URL_PREFIX_STR + "apiDeviceShareAdd";

    //天气
    String WEATHER_QUERY_URL = URL_PREFIX_STR + "apiWeatherQuery";

    //获取分享的设备列表
    String SHARE_DEVICE_LIST = URL_PREFIX_STR + "apiDeviceShareList";


    //获取设备可添加场景的功能点
    String GET_SCENE_FUNCTION_LIST = URL_PREFIX_STR + "apiDeviceListSceneFunc";

    //获取设备可添加定时器的功能点
    String GET_TIMER_FUNCTION_LIST = URL_PREFIX_STR + "apiDeviceListTimerFunc";

    //添加定时器
    String DEVICE_TIMER_ADD_URL = URL_PREFIX_STR + "apiDeviceTimerAdd";

    //获取定时器列表
    String DEVICE_TIMER_LIST_URL = URL_PREFIX_STR + "apiDeviceTimerList";

    // 修改定时器开关
    String DEVICE_TIMER_SWITCH_URL = URL_PREFIX_STR + "apiDeviceTimerSwitchStatus";

    //更新定时器
    String DEVICE_TIMER_UPDATE_URL = URL_PREFIX_STR + "apiDeviceTimerUpdate";

    //删除定时器
    String DEVICE_TIMER_DEL_URL = URL_PREFIX_STR + "apiDeviceTimerDel";

    //账号绑定设备
    String DEVICE_BIND_URL = URL_PREFIX_STR + "apiDeviceBind";

    //账号解绑设备
    String DEVICE_UNBIND_URL = URL_PREFIX_STR + "apiDeviceUnBind";

    //设置设备重置
    String DEVICE_RESET_URL = URL_PREFIX_STR + "apiDeviceReset";

    //修改设备的名称
    String DEVICE_UPDATE_NAME_URL = URL_PREFIX_STR + "apiDeviceUpdateName";

    //忘记密码
    String FORGET_PWD_URL = URL_PREFIX_STR + "apiMemberForgetPassword";

    // 用户登录
    String LOGIN_URL = URL_PREFIX_STR + "apiMemberLogin";

    // 用户意见反馈
    String USER_FEEDBACK_URL = URL_PREFIX_STR + "apiMemberFeedback";

    // 获取设备列表
    String DEVICE_LIST = URL_PREFIX_STR + "apiDeviceList";

    // 获取设备列表
    String GET_DEVICE_LIST = URL_PREFIX_STR + "apiDeviceList";

    //获取家庭列表
    String  GET_FAMILY_LIST=URL_PREFIX_STR +"apiFamilyList";

    //获取成员列表
    String  GET_FAMILY_MEMBER=URL_PREFIX_STR +"apiFamilyListMember";

    //添加家庭成员
    String  ADD_FAMILY_MEMBER=URL_PREFIX_STR +"apiFamilyAddMember";

    //手机切换家庭
    String SWITCH_FAMILY=URL_PREFIX_STR +"apiFamilySwitchNew";

    //添加家庭
    String ADD_FAMILY=URL_PREFIX_STR +"apiFamilyAdd";

    //修改家庭
    String MODIFY_FAMILY_NAME=URL_PREFIX_STR +"apiFamilyUpdate";

    //删除家庭
    String REMOVE_FAMILY=URL_PREFIX_STR +"apiFamilyDel";

    //修改家庭成员备注
    String MODIFY_FAMILY_MEMBER=URL_PREFIX_STR +"apiFamilyUpdateMember";

    //删除家庭成员
    String REMOVE_FAMILY_MEMBER=URL_PREFIX_STR +"apiFamilyRemoveMember";

    //获取房间列表
    String GET_Room_LIST = URL_PREFIX_STR + "apiFamilyListRoom";

    //add Room
    String ADD_Room = URL_PREFIX_STR + "apiFamilyAddRoom";

    //remove Room
    String REMOVE_ROOM = URL_PREFIX_STR + "apiFamilyRemoveRoom";

    //设置设备的房间ID
    String SET_ROOM_FOR_DEVICE=URL_PREFIX_STR + "apiDeviceUpdateRoomId";
}
