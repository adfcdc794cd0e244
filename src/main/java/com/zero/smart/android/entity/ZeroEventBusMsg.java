/*
 * Defines the int event codes this app puts on its EventBus messages, and each code must stay
 * distinct so receivers can tell the events apart.
 */
package com.zero.smart.android.entity;

import com.zero.base.entity.EventBusMsg;

/**
 *		描述：系统内部用EventBus消息bean
 */
public class ZeroEventBusMsg extends EventBusMsg
{
	public final static int EVENT_TYPE_SET_ROOM_FOR_DEVICE_SUCCEED = 0;//设置房间成功，通知HomeActivity刷新数据，有瑕疵
	public final static int EVENT_TYPE_BIND_DEVICE_SUCCEED = 1;//绑定设备完毕，通知家庭界面刷新数据_临时处理
	public final static int EVNET_TYPE_ADD_FAMILY_SUCEED = 2;//创建家庭成功，通知家庭界面刷新数据_临时处理
}
