/*
 * Models one smart-home device as a network entity: identity, owner, type code, connection mode,
 * location, time zone and status flags, with string type codes and int connection codes as
 * constants. A new instance starts offline and carries its creation time. copyData pulls the
 * listed fields from another instance into this one, and clone hands off to the superclass. Only
 * setOnlineStatus notifies observers after changing state, so code watching a device hears about
 * online changes but not about other setter calls. uniqueKey exposes the id as the entity's key.
 */
package com.zero.smart.android.entity;

import com.zero.network.entity.BaseEntity;

public class Device extends BaseEntity implements Cloneable
{
	/**
	 * Connection-mode codes kept in connectType; setConnectType stores whatever int it gets
	 * without checking it against these.
	 */
	public final static int CON_TYPE_MQTT = 1;//Mqtt模式连接 正常端口
	public final static int CON_TYPE_WARN = 2;//Http模式连接 报警端口
	public final static int CON_TYPE_BLE = 3;//蓝牙模式连接 蓝牙端口
	public final static int CON_TYPE_MQTT_ALARM = 4;//Mqtt模式报警报警

	/**
	 * Values for onlineStatus; the constructor starts every device at DEVICE_OFF_LINE.
	 */
	public final static int DEVICE_ON_LINE= 1;
	public final static int DEVICE_OFF_LINE = 0;

	/**
	 * Type codes are strings to match the String deviceType field, while DeviceLog and
	 * DeviceWarnRecord hold deviceType as an int, so moving a type between them needs a
	 * conversion.
	 */
	public static final String DEVICE_TYPE_70 = "70";
	public static final String DEVICE_TYPE_79 = "79";
	public static final String DEVICE_TYPE_80 = "80";
	public static final String DEVICE_TYPE_81 = "81";
	public static final String DEVICE_TYPE_82 = "82";
	public static final String DEVICE_TYPE_83 = "83";
	public static final String DEVICE_TYPE_84 = "84";
	public static final String DEVICE_TYPE_85 = "85";
	public static final String DEVICE_TYPE_86 = "86";
	public static final String DEVICE_TYPE_87 = "87";
	public static final String DEVICE_TYPE_88 = "88";
	public final static String DEVICE_TYPE_90 = "90"; //智能门铃
	public final static String DEVICE_TYPE_91 = "91"; //智能门铃
	public final static String DEVICE_TYPE_92 = "92"; //摄像头
	public final static String DEVICE_TYPE_93 = "93"; //立卡8
	public final static String DEVICE_TYPE_94 = "94"; //音柱
	public final static String DEVICE_TYPE_95 = "95"; //智能开关
	public final static String DEVICE_TYPE_96 = "96"; //智能插座
	public final static String DEVICE_TYPE_104 = "104"; //立卡3
	public final static String DEVICE_TYPE_106 = "106"; //立卡5
	public final static String DEVICE_TYPE_107 = "107"; //立卡混合器
	public final static String DEVICE_TYPE_108= "108"; //涂鸦
	public final static String DEVICE_TYPE_109= "109"; //涂鸦
	public final static String DEVICE_TYPE_110= "110"; //涂鸦
	public final static String DEVICE_TYPE_112= "112"; //立卡5
	public final static String DEVICE_TYPE_113= "113"; //立卡8
	public final static String DEVICE_TYPE_114= "114"; //红外传感器
	public final static String DEVICE_TYPE_115= "115"; //红外传感器
	public final static String DEVICE_TYPE_118= "118"; //电视遥控
	public final static String DEVICE_TYPE_119= "119"; //电视遥控
	public final static String DEVICE_TYPE_120= "120"; //立卡XiaoEr（老虎）

	private String id;
	private String memberId;
	private String deviceMac;
	private String deviceName;
	private String deviceType;
	private int connectType;//连接类型 1-Mqtt模式连接 正常端口 2-Http模式连接 报警端口 3-蓝牙模式连接 蓝牙端口
	private String ver;
	private String deviceData;

	private String region;	//地市
	private String area;//区域
	private String point;//管理点
	private String timeZoneId;//时区id
	private int timeZoneOffset;//时区偏移量

	private String ext1;
	private String ext2;
	private String ext3;
	/**
	 * Starts as a non-null string, so getLoginName returns an object even if no login name was
	 * ever set.
	 */
	private String loginName = "";

	/**
	 * Defaults to 5 unless it is set directly or copied from another device.
	 */
	private int heartSeconds = 5;//心跳秒数
	private int timerSwitch;//定时开关 1--开，0--关
	private int upgradeFlg;//是否需升级 1-需要 0-不需
	private int resetFlg;//硬件恢复出厂值 1-是 0不是
	private int localNetwork;//是否配网 1-是 0-否
	private int onlineStatus;//是否在线 1-是 0-否
	/**
	 * Epoch milliseconds from System.currentTimeMillis at construction; copyData and
	 * setCurUpdateTime replace it.
	 */
	private long curUpdateTime;//最近一次更新时间
	private CountDownEntity countDownEntity;
	private String familyId;
	private String roomId;
	/**
	 * Boxed Integer, so unlike the int flags it stays null until set.
	 */
	private Integer powerSwitch;

	/**
	 * Every device, including subclasses such as ShutterDevice, starts offline with its update
	 * time set to the moment of creation.
	 */
	public Device()
	{
		// Assigns the field directly rather than calling setOnlineStatus, so construction notifies
		// no observers.
		onlineStatus = DEVICE_OFF_LINE;
		curUpdateTime = System.currentTimeMillis();
	}

	/**
	 * Overwrites this device's fields from the argument; a null argument throws
	 * NullPointerException at the first read. Fields are assigned directly, so no observers are
	 * notified even when onlineStatus changes.
	 */
	public void copyData(Device device)
	{
		this.id = device.id;
		this.memberId = device.memberId;
		this.deviceMac = device.deviceMac;
		this.deviceName = device.deviceName;
		this.deviceType = device.deviceType;
		this.connectType = device.connectType;
		this.ver = device.ver;
		this.deviceData = device.deviceData;

		this.region = device.region;
		this.area = device.area;
		this.point = device.point;
		this.timeZoneId = device.timeZoneId;
		this.timeZoneOffset = device.timeZoneOffset;

		this.ext1 = device.ext1;
		this.ext2 = device.ext2;
		this.ext3 = device.ext3;

		this.loginName = device.loginName;
		this.heartSeconds = device.heartSeconds;
		this.timerSwitch = device.timerSwitch;
		this.upgradeFlg = device.upgradeFlg;
		this.resetFlg = device.resetFlg;
		this.localNetwork = device.localNetwork;
		this.onlineStatus = device.onlineStatus;
		// Keeps the source's timestamp instead of stamping the time of the copy.
		this.curUpdateTime = device.curUpdateTime;

		this.familyId = device.familyId;
		this.roomId = device.roomId;
		// Shares the same CountDownEntity object, so later changes made through either device show
		// up in both.
		this.countDownEntity = device.countDownEntity;
	}

	/**
	 * Returns whatever super.clone() produces. If that throws CloneNotSupportedException, it
	 * prints the stack trace and returns null, so callers casting the result should allow for
	 * null.
	 */
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Unlike every other setter here, it follows the assignment with setChanged and
	 * notifyObservers, so observers are notified after the new value is in place.
	 */
	public void setOnlineStatus(int onlineStatus) {
		this.onlineStatus = onlineStatus;
		setChanged();
		notifyObservers();
	}

	/**
	 * Keys the entity by id alone, so two devices with the same id share a key, and a null id
	 * gives a one-element array holding null. The other entity classes alongside it return an
	 * empty array.
	 */
	@Override
	public String[] uniqueKey() {
		return new String[]{id};
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getMemberId() {
		return memberId;
	}
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	public String getDeviceMac() {
		return deviceMac;
	}
	public void setDeviceMac(String deviceMac) {
		this.deviceMac = deviceMac;
	}
	public String getDeviceName() {
		return deviceName;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public String getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	public int getConnectType() {
		return connectType;
	}
	public void setConnectType(int connectType) {
		this.connectType = connectType;
	}
	public String getVer() {
		return ver;
	}
	public void setVer(String ver) {
		this.ver = ver;
	}
	public String getDeviceData() {
		return deviceData;
	}
	public void setDeviceData(String deviceData) {
		this.deviceData = deviceData;
	}
	public String getRegion() {
		return region;
	}
	public void setRegion(String region) {
		this.region = region;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getPoint() {
		return point;
	}
	public void setPoint(String point) {
		this.point = point;
	}
	public String getTimeZoneId() {
		return timeZoneId;
	}
	public void setTimeZoneId(String timeZoneId) {
		this.timeZoneId = timeZoneId;
	}
	public int getTimeZoneOffset() {
		return timeZoneOffset;
	}
	public void setTimeZoneOffset(int timeZoneOffset) {
		this.timeZoneOffset = timeZoneOffset;
	}
	public String getExt1() {
		return ext1;
	}
	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}
	public String getExt2() {
		return ext2;
	}
	public void setExt2(String ext2) {
		this.ext2 = ext2;
	}
	public String getExt3() {
		return ext3;
	}
	public void setExt3(String ext3) {
		this.ext3 = ext3;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public int getHeartSeconds() {
		return heartSeconds;
	}

	public void setHeartSeconds(int heartSeconds) {
		this.heartSeconds = heartSeconds;
	}

	public int getTimerSwitch() {
		return timerSwitch;
	}

	public void setTimerSwitch(int timerSwitch) {
		this.timerSwitch = timerSwitch;
	}

	public int getUpgradeFlg() {
		return upgradeFlg;
	}

	public void setUpgradeFlg(int upgradeFlg) {
		this.upgradeFlg = upgradeFlg;
	}

	public int getResetFlg() {
		return resetFlg;
	}

	public void setResetFlg(int resetFlg) {
		this.resetFlg = resetFlg;
	}

	public int getLocalNetwork() {
		return localNetwork;
	}

	public void setLocalNetwork(int localNetwork) {
		this.localNetwork = localNetwork;
	}

	public int getOnlineStatus() {
		return onlineStatus;
	}

	public void setCountDownEntity(CountDownEntity countDownEntity) {
		this.countDownEntity = countDownEntity;
	}

	public long getCurUpdateTime() {
		return curUpdateTime;
	}

	public void setCurUpdateTime(long curUpdateTime) {
		this.curUpdateTime = curUpdateTime;
	}

	public String getFamilyId() {
		return familyId;
	}

	public void setFamilyId(String familyId) {
		this.familyId = familyId;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	/**
	 * May return null, and unboxing it into an int without a check throws NullPointerException.
	 */
	public Integer getPowerSwitch() {
		return powerSwitch;
	}

	public void setPowerSwitch(Integer powerSwitch) {
		this.powerSwitch = powerSwitch;
	}
}
