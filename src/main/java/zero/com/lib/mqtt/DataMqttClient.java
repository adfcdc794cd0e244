/*
 * Wraps one Paho MqttClient that connects over plain TCP, subscribes to one topic and publishes
 * hex strings as raw bytes. Neither constructor connects; reconnect does, called directly or every
 * 5 seconds by the loop from startReconnecThread while the client is null or disconnected. Each
 * reconnect replaces the client, installs a DataMqttPushCallback and then notifies listeners.
 * stopReconnect ends the loop and releases the client, after which publish does nothing until the
 * next reconnect.
 */
package zero.com.lib.mqtt;

import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;
import org.eclipse.paho.client.mqttv3.MqttTopic;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import zero.com.lib.tools.StringExtendTools;
import zero.com.lib.tools.Tools;

public class DataMqttClient {

    private MqttClient client;

    private String ip;

    private Integer port;

    private String clientId;

    private String username;

    private String passwd;

    private String subTopic;

    /**
     * Listeners run in registration order after each successful connect and subscribe; null
     * entries are skipped.
     */
    private List<OnMqttConnectedListener> onMqttConnectedListenerList = new ArrayList<>();

    public void addMqttConnecteListener(OnMqttConnectedListener mqttConnecteListener) {
        onMqttConnectedListenerList.add(mqttConnecteListener);
    }

    public void removeMqttConnecteListener(OnMqttConnectedListener mqttConnecteListener) {
        onMqttConnectedListenerList.remove(mqttConnecteListener);
    }

    public String getSubTopic() {
        return subTopic;
    }

    public void setSubTopic(String subTopic) {
        this.subTopic = subTopic;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * Stores settings only; the client id is generated once here and reused on every reconnect.
     */
    public DataMqttClient(String ip, Integer port, String username, String password, String subTopic) throws MqttException {
        this.ip = ip;
        this.port = port;
        this.clientId = getMqttClientId();
        this.username = username;
        this.passwd = password;
        this.subTopic = subTopic;
    }

    /**
     * 构造函数，参数格式为 ip:port[:username:password]
     *
     * @throws MqttException
     */
    public DataMqttClient(String ipPort, String subTopic) throws MqttException {
        this.subTopic = subTopic;
        // For "host:1883" the ip is host, the port 1883, and no credentials are set; a third part
        // alone is ignored. Fewer than two parts throws ArrayIndexOutOfBoundsException, a
        // non-numeric port NumberFormatException.
        String[] arr = ipPort.split(":");
        this.ip = arr[0];
        this.port = Integer.parseInt(arr[1]);
        this.clientId = getMqttClientId();

        if (arr.length >= 4) {
            this.username = arr[2];
            this.passwd = arr[3];
        }
    }

    public static String getMqttClientId() {
        // Current epoch milliseconds plus a random 0 to 99999, as a decimal string; 1000 ms plus
        // 42 gives "1042".
        return String.valueOf(new Date().getTime() + new Random().nextInt(100000));
    }

    private ScheduledExecutorService scheduler;

    //用于断线重连维护MQTT
    public void startReconnecThread() {
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // The first run starts at once and each next run 5 seconds after the previous one ends, so
        // a slow attempt never overlaps itself; a failed attempt is only printed.
        scheduler.scheduleWithFixedDelay(new Runnable() {

            @Override
            public void run() {
                // 如果MQTT未连接则重连
                if (client == null || !client.isConnected()) {
                    try {
                        reconnect();
                    } catch (MqttException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 0 * 1000, 5 * 1000, TimeUnit.MILLISECONDS);
    }

    //停止维护MQTT
    public void stopReconnect() {
        if (scheduler != null) {
            // Stops further scheduled runs so the loop cannot rebuild the client closed below.
            scheduler.shutdown();
        }
        if (client != null) {
            try {
                // A client that is not connected (a reconnect failed or the connection dropped)
                // has nothing to disconnect and is closed at once.
                if (client.isConnected()) {
                    client.disconnect();
                }
                client.close();
                client = null;
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
        Log.d("DataMqttClient", "MqttClient-stopReconnect");
        Log.e("devlog", "===MqttClient-stopReconnect===");
    }

    public void reconnect() throws MqttException {
        // Locking on this keeps the scheduler thread and a direct caller from building two clients
        // at once.
        synchronized (this) {
            // A fresh client is built on every attempt; the previous instance is closed first.
            if (client != null) {
                client.close();
            }
            client = new MqttClient("tcp://" + ip + ":" + port,
                    clientId, new MemoryPersistence());
            MqttConnectOptions options = new MqttConnectOptions();
            // 这里设置为true表示每次连接到服务器都以新的身份连接
            options.setCleanSession(true);
            // 验证用户名和密码
            if (Tools.isNotEmpty(username) && Tools.isNotEmpty(passwd)) {
                options.setUserName(username);
                options.setPassword(passwd.toCharArray());
            }
            // Both values are seconds: give up connecting after 10, ping the broker after 20 idle.
            options.setConnectionTimeout(10);
            options.setKeepAliveInterval(20);
            // 设置回调
            client.setCallback(new DataMqttPushCallback(this));
            // If connect or subscribe throws, the exception reaches the caller and no listener is
            // notified.
            client.connect(options);
            client.subscribe(subTopic);
            for (OnMqttConnectedListener onMqttConnectedListener : onMqttConnectedListenerList) {
                if (onMqttConnectedListener != null) {
                    onMqttConnectedListener.onMqttConnected();
                }
            }
            Log.d("DataMqttClient", "MqttClient-connect");
            Log.e("devlog", "===MqttClient-connect===");
        }
    }

    /**
     * 发布消息
     */
    public void publish(MqttTopic topic, MqttMessage message) throws MqttPersistenceException,
            MqttException {
        topic.publish(message);
    }

    public void publish(String topic, String msg) throws MqttPersistenceException, MqttException {

        // Before the first reconnect or after stopReconnect the message is dropped silently.
        if (client == null) {
            return;
        }

        MqttTopic mTopic = client.getTopic(topic);
        MqttMessage message = new MqttMessage();
        // 设置消息的服务质量
        message.setQos(0);
        // retain标志,如果设置为ture,服务器将保留这回消息，并在新的订阅者出现时发送给订阅者
        message.setRetained(false);
        // msg must be a hex string; the bytes from StringExtendTools.hexStringToBytes are sent,
        // not the text.
        message.setPayload(StringExtendTools.hexStringToBytes(msg));
        publish(mTopic, message);
    }

    /**
     * 订阅某个主题
     */
    public void subscribe(String topicName) throws MqttException {
        // QoS必须与数组相同的长度
        final int[] qos = {0};
        // Needs a client from reconnect; before that, client is null and this throws
        // NullPointerException.
        client.subscribe(new String[]{topicName}, qos);
        // qos0：服务质量为最多分发一次
        // qos1：服务质量为至少分发一次
        // qos2：服务质量为仅分发一次
    }

    public void unsubscribe(String filter) throws MqttException {
        this.client.unsubscribe(filter);
    }

    public String getClientId() {
        return clientId;
    }

    public MqttClient getClient() {
        // Null until reconnect runs and again after stopReconnect.
        return client;
    }


    public static void main(String[] args) throws MqttException {
        // Manual run: connects once without the retry loop, then publishes a fixed hex payload
        // each second while connected.
        DataMqttClient client = new DataMqttClient("203.0.113.10:1883:MQTT_USER_PLACEHOLDER:MQTT_PASSWORD_PLACEHOLDER", "user/3/#");
        client.reconnect();
        while (true) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }

            if (client.getClient().isConnected()) {
                client.publish("user/3/tt/88", "F00188019906AABBCCDDEEFF0001BBd0");
            }
        }
    }

    /**
     * Called on the thread running reconnect while it holds the lock, once per successful
     * connection and subscription.
     */
    public interface OnMqttConnectedListener {
        void onMqttConnected();
    }

}
