/*
 * Defines the fixed settings each device-type subclass supplies: device type, connection and
 * network-configuration kinds, protocol header and type, topic, and query command. It also fans
 * received protocol messages and log lines out to registered callbacks. The callback list is
 * static and public, so all handler instances share one list.
 */
package zero.com.lib.handler;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import zero.com.lib.handler.model.ConfigNetTypeEnum;
import zero.com.lib.handler.model.ConnectTypeEnum;
import zero.com.lib.protocel.Protocel;

public abstract class AbstractDeviceHandler {

    private static final String TAG = "AbstractDeviceHandler";

    //设备类型
    public abstract String getDeviceType();

    //连接方式
    public abstract ConnectTypeEnum getConnectType();

    //配网方式
    public abstract ConfigNetTypeEnum getConfigNetType();

    //协议头
    public abstract String getProtocelHeader();

    //协议类型
    public abstract String getProtocelType();

    //主题
    public abstract String getSubTopic(String id);

    //特殊处理
    public abstract boolean isUpdHttpAddressSend();

    //查询指令的 type
    public abstract String returnQueryCmdType();

    //查询指令的 data
    public abstract String returnQueryCmdData();

    //协议处理回调
    public static List<DealProtocelCallback> mCallbacks = new CopyOnWriteArrayList<>();


    /**
     * 处理协议
     */
    public void dealProtocel(Protocel protocel) {

        // A null payload skips only the logging; callbacks still receive the message.
        if (protocel.getData() != null) {
            printLog("receive mqtt data:" + protocel.getData());
            Log.d("DataMqttPushCallback", "mqtt messageArrived:" + protocel.getData());
        }

        if (AbstractDeviceHandler.mCallbacks != null) {
            // Iterating a CopyOnWriteArrayList walks a snapshot, so a callback may add or remove
            // callbacks during dispatch without error.
            for (DealProtocelCallback callback : AbstractDeviceHandler.mCallbacks) {
                callback.dealProtocel(protocel, callback.getTag());
            }
        }
    }

    public void addCallback(DealProtocelCallback callback) {
        // Skips a callback already in the list, so registering it twice does not double delivery.
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }


    public void removeCallback(DealProtocelCallback callback) {
        if (mCallbacks.contains(callback)) {
            mCallbacks.remove(callback);
        }
    }


    public void clear() {
        // Empties the shared list, removing callbacks added through every handler instance.
        mCallbacks.clear();
    }

    public static void printLog(String log) {
        if (AbstractDeviceHandler.mCallbacks != null) {
            for (DealProtocelCallback callback : AbstractDeviceHandler.mCallbacks) {
                callback.printLog(log);
            }
        }
    }

}
