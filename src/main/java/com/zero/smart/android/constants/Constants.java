/*
 * Shared constants: string keys for intent extras, broadcasts and stored settings, plus numeric
 * type codes. Most string keys have the same text as their field name. The numeric codes are
 * unique only within their own group. For example, LOGIN_TYPE_MOBILE and REGISTER_TYPE_MOBILE are
 * both 1, so a stored or passed code has meaning only together with the group it came from.
 */
package com.zero.smart.android.constants;

/**
 * 存放常量的Interface
 */
public interface Constants {
    String IS_FIRST_START_APP = "IS_FIRST_START_APP";

    String INTENT_BIND_DEVICE = "INTENT_BIND_DEVICE";

    /**
     * Login and register types share the values 1 for mobile and 2 for email, so these two groups
     * can be swapped without changing the stored number.
     */
    int LOGIN_TYPE_MOBILE = 1;
    int LOGIN_TYPE_EMAIL = 2;

    int REGISTER_TYPE_MOBILE = 1;
    int REGISTER_TYPE_EMAIL = 2;

    String INTENT_DEVICE_NAME = "INTENT_DEVICE_NAME";
    String INTENT_DEVICE_DEVICEMAC = "INTENT_DEVICE_DEVICEMAC";

    String SHARE_TO_MEMBER = "SHARE_TO_MEMBER";

    String INTENT_DEVICE = "INTENT_DEVICE";

    String INTENT_DEVICE_MATCH_SUCCESS = "INTENT_DEVICE_MATCH_SUCCESS";
    String INTENT_DEVICE_MATCH_TIP = "INTENT_DEVICE_MATCH_TIP";

    String INTENT_REMOVE_DEVICE = "INTENT_REMOVE_DEVICE";

    String INTENT_CHANGE_FAMILY_NAME = "INTENT_CHANGE_FAMILY_NAME";

    String INTENT_REMOVEROOM_ID = "INTENT_REMOVEROOM_ID";
    String INTENT_ADDROOM_ID = "INTENT_ADDROOM_ID";

    String INTENT_DEVICES = "INTENT_DEVICES";

    int LOGIN_ANDROID = 1;

    String PASSWORD = "PASSWORD";

    String LOGIN_NAME = "LOGIN_NAME";

    String INTENT_JUMP_WORING_DEV = "INTENT_JUMP_WORING_DEV";

    String INTENT_MEMBER_ID = "INTENT_MEMBER_ID";

    String WIFI_NAME = "WIFI_NAME";
    String WIFI_PASSWROD = "WIFI_PASSWROD";

    /**
     * The display symbols pair with the numeric codes below: 1 goes with the Celsius sign and 2
     * with the Fahrenheit sign.
     */
    String DEGREE_CENTIGRADE = "°C";
    String DEGREE_FAHRENHEIT = "°F";

    int DEGREE_CENTIGRADE_VALUE = 1;
    int DEGREE_FAHRENHEIT_VALUE = 2;

    String LOG_SWITCH = "LOG_SWITCH";

    /* 密码手势密码的状态 */
    int GESTURE_PASSWORD_SWITCH_OPEN = 1;
    int GESTURE_PASSWORD_SWITCH_CLOSE = 2;

    String AGENT_CODE = "zero";
    String ANDROID_STR = "android";

    String EMAIL_SIGN = "@";

    /** 定时相关 */
    String INTENT_TYPE = "INTENT_TYPE";

    String INTENT_TIMER_ITEM = "INTENT_TIMER_ITEM";//定时项
    String INTENT_TIMER_TYPE = "INTENT_TIMER_TYPE";//定时类型
    String INTENT_TIMER_FUNCTION_MODEL = "INTENT_TIMER_FUNCTION_MODEL";//定时的属性模型
    String INTENT_TIMER_DEVICE_MAC = "INTENT_TIMER_DEVICE_MAC";//设备Mac地址
    String INTENT_TIMER_DEVICE_TIMER = "INTENT_TIMER_DEVICE_TIMER";//设备的定时
    String INTENT_TIMER_DEVICE_TYPE = "INTENT_TIMER_DEVICE_TYPE";//设备的类型
    String INTENT_TIMER_ADD = "INTENT_TIMER_ADD";//添加定时

    /** 倒计时 */
    String INTENT_COUNT_DOWN = "INTENT_COUNT_DOWN";//倒计时

    /** 定时 */
    String INTENT_DATA_LIST = "INTENT_DATA_LIST";//数据

    /** 场景 */
    String INTENT_TITLE = "INTENT_TITLE";//标题
    String INTENT_SCENE_ITEM = "INTENT_SCENE_ITEM";
    String INTENT_SCENE_ADD_ITEM = "INTENT_SCENE_ADD_ITEM";

    /**
     * Request code for starting the add-member screen for a result; the returning result must
     * carry the same 100 to be matched.
     */
    int ADD_SHARE_MEMBER_REQUEST_CODE = 100;
    /**
     * Message types run from 1 to 3, while the query types below start at 0 for all. Do not
     * compare codes across these groups.
     */
    int MSG_TYPE_SYSTEM = 1;
    int MSG_TYPE_WARN = 2;
    int MSG_TYPE_ALARM = 3;

    int QUERY_TYPE_ALL = 0;
    int QUERY_TYPE_SEND = 1;
    int QUERY_TYPE_RECEIVE = 2;

    String AP_BSSID = "AP_BSSID";

    String RECEIVER_CHANGE_USERINFO = "RECEIVER_CHANGE_USERINFO";
    String RECEIVER_REFRESH_PAGE = "RECEIVER_REFRESH_PAGE";

    String RECEIVER_CHANGE_DEVICE_NAME = "RECEIVER_CHANGE_DEVICE_NAME";

    String RECEIVER_DEVICE_UPDATE_ROOM = "RECEIVER_DEVICE_UPDATE_ROOM";

    String RECEIVER_CLOSE = "RECEIVER_CLOSE";

    /**
     * This is the Android system intent action that opens the platform Wi-Fi network picker, so
     * its text must stay exactly as written.
     */
    String ANDROID_PICK_WIFI_NETWORK = "android.net.wifi.PICK_WIFI_NETWORK";

    String INTENT_ROOMID = "INTENT_ROOMID";

    /**
     * The alias and tag sequences are kept different, 100 and 200, so that push callbacks carrying
     * a sequence can tell the two operations apart.
     */
    int JPUSH_ALIAS_SEQUENCE = 100;
    int JPUSH_TAGS_SEQUENCE = 200;

    String INTENT_DEVICE_ID = "INTENT_DEVICE_ID";

    String INTENT_FAMILY_ID = "INTENT_FAMILY_ID";

    /**
     * These lowercase literals, unlike the key constants, are compared as exact text values, so
     * changing their case changes the match.
     */
    String REQ_SUCCESS = "ok";

    String SESSION_INVALID = "session_invalid";
}
