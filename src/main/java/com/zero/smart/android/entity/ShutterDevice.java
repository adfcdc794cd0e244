/*
 * Extends Device with a roller-shutter motion state held as one of the DEV_STATUS_ codes, starting
 * at closed by default.
 */
package com.zero.smart.android.entity;

/**
 *		卷帘
 */
public class ShutterDevice extends Device
{
	public final static int DEV_STATUS_CLOSED = 0;//完全关闭状态
	public final static int DEV_STATUS_OPEN = 1;//完全打开状态
	public final static int DEV_STATUS_HALF_OPEN = 2;//半开
	public final static int DEV_STATUS_OPENING = 3;//正在打开
	public final static int DEV_STATUS_CLOSING = 4;//正在关闭
	public final static int DEV_STATUS_RUNNING = 5;//运行中

	private int devStatus;

	public ShutterDevice() {
		devStatus = DEV_STATUS_CLOSED;
	}

	/**
	 * Still runs Device's constructor first, so the device starts offline with a fresh timestamp.
	 */
	public ShutterDevice(int devStatus) {
		this.devStatus = devStatus;
	}

	public int getDevStatus() {
		return devStatus;
	}

	public void setDevStatus(int devStatus) {
		this.devStatus = devStatus;
	}

	/**
	 * Overloads rather than overrides Device.copyData, so it runs only when the argument's static
	 * type is ShutterDevice; otherwise devStatus is not copied.
	 */
	public void copyData(ShutterDevice device)
	{
		super.copyData(device);
		this.devStatus = device.getDevStatus();
	}
}
