/*
 * Handles the events of one DataMqttClient connection. Each arrived payload is parsed on its own
 * new thread by ProtocelTools into a Protocel and passed to the handler chosen by its device type;
 * each sent message's payload is logged as hex once delivered.
 */
package zero.com.lib.mqtt;

import android.util.Log;

import java.io.UnsupportedEncodingException;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import zero.com.lib.handler.AbstractDeviceHandler;
import zero.com.lib.protocel.Protocel;
import zero.com.lib.tools.ProtocelTools;
import zero.com.lib.tools.StringExtendTools;

public class DataMqttPushCallback implements MqttCallback {


    private static final String TAG = DataMqttPushCallback.class.getSimpleName();

    private DataMqttClient MQTT;

    public DataMqttPushCallback(DataMqttClient mqtt) {
        this.MQTT = mqtt;
    }

    /**
     * Empty: reconnection comes only from DataMqttClient's retry loop, which sees isConnected turn
     * false.
     */
    @Override
    public void connectionLost(Throwable cause) {
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) throws Exception {
        Log.d(TAG, "mqtt-messageArrived-topic:" + topic);
        // A new thread per message returns from the Paho callback at once; payloads that parse to
        // null are dropped, and any exception in parsing or handling is only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Protocel p = ProtocelTools.parseToProtocel(message.getPayload());
                    if (p == null) {
                        return;
                    }

                    //根据反馈的数据分设备处理数据
                    AbstractDeviceHandler deviceHandler = ProtocelTools.getDeviceHandler(p.getDeviceType());
                    deviceHandler.dealProtocel(p);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
        try {
            // The library may have cleared the message from the token by now; then there is
            // nothing to log.
            if (token.getMessage() == null) {
                return;
            }
            // The sent payload bytes are rendered as hex for both logcat and
            // AbstractDeviceHandler.printLog.
            String res = StringExtendTools.byteToHexString(token.getMessage().getPayload());
            Log.d(TAG, "mqtt send result:" + res);
            AbstractDeviceHandler.printLog("mqtt send result:" + res);
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    public static void main(String[] args) throws UnsupportedEncodingException {
    }

}
