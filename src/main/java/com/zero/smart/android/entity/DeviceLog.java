/*
 * Describes one device log entry: an int device type, an operation name, a record time string, a
 * mac, a status and an image value. The full constructor fills every field at once, while the
 * no-argument one leaves them at defaults for the setters to fill.
 */
package com.zero.smart.android.entity;

import com.zero.network.entity.BaseEntity;

public class DeviceLog extends BaseEntity
{
	/**
	 * Same three codes and values as the TYPE_ constants in DeviceWarnRecord.
	 */
	public final static int TYPE_NORMAL = 0;//正常
	public final static int TYPE_WARNING = 1;//警告
	public final static int TYPE_POWER_LESS = 2;//电力提示

	/**
	 * Kept as int here, while Device stores its type as a String code such as "70".
	 */
	private int deviceType;//设备类型
	private String operName;//商品名称
	private String recordTime;//操作时间
	private String deviceMac;//mac地址;
	private int status;
	private int imgRes;

	public DeviceLog() {
	}

	/**
	 * Stores the arguments as given with no checks; recordTime stays a string and is not parsed
	 * into a time.
	 */
	public DeviceLog(int deviceType, String operName, String recordTime,
			String deviceMac, int status, int imgRes) {
		this.deviceType = deviceType;
		this.operName = operName;
		this.recordTime = recordTime;
		this.deviceMac = deviceMac;
		this.status = status;
		this.imgRes = imgRes;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public String getOperName() {
		return operName;
	}

	public void setOperName(String operName) {
		this.operName = operName;
	}

	public String getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}

	public String getDeviceMac() {
		return deviceMac;
	}

	public void setDeviceMac(String deviceMac) {
		this.deviceMac = deviceMac;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getImgRes() {
		return imgRes;
	}

	public void setImgRes(int imgRes) {
		this.imgRes = imgRes;
	}

	@Override
	public String[] uniqueKey() {
		return new String[0];
	}
}
