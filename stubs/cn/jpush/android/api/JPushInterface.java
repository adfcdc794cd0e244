// Stands in for the JPush Android client's cn.jpush.android.api.JPushInterface. It keeps what it is
// told and answers from that. The push service here is the MQTT broker the system property
// zero.push names ("tcp://host:port"; none, no pushes): once an alias is set it subscribes to
// push/<alias> (CloudServer sends there) and gives each push to the app as the MESSAGE_RECEIVED
// broadcast, unless push is stopped or the alias has changed. It posts local notifications with
// the NOTIFICATION_RECEIVED broadcast, and their tap sends the app NOTIFICATION_OPENED.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.data.JPushLocalNotification;

public class JPushInterface {

    private static final String CHANNEL_ID = "jpush";

    private static String registrationId = "";
    private static boolean pushStopped;
    private static String alias;
    private static Set<String> tags = new HashSet<>();
    private static Context app;
    private static MqttAsyncClient pushService;
    private static String topic;

    /**
     * The first init registers this install under an id of its own.
     */
    public static void init(Context context) {
        if (registrationId.isEmpty()) {
            registrationId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public static void stopPush(Context context) {
        pushStopped = true;
    }

    public static void resumePush(Context context) {
        pushStopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return pushStopped;
    }

    /**
     * @return the id given by init, or "" before it
     */
    public static String getRegistrationID(Context context) {
        return registrationId;
    }

    public static boolean getConnectionState(Context context) {
        // This is worked out from local flags only, not from the broker connection. JPush reports
        // the actual link to its server.
        return !registrationId.isEmpty() && !pushStopped;
    }

    /**
     * The sequence is ignored and no result is sent back. JPush reports the outcome, with this
     * sequence, to the app's message receiver.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
        app = context.getApplicationContext();
        listen();
    }

    /**
     * Takes the alias's pushes from the push service named by zero.push, connecting anew when that
     * has changed or dropped.
     */
    private static synchronized void listen() {
        String broker = System.getProperty("zero.push");
        try {
            if (pushService != null && !(pushService.isConnected() && pushService.getServerURI().equals(broker))) {
                if (pushService.isConnected()) {
                    pushService.disconnectForcibly(0, 0);
                }
                pushService.close();
                pushService = null;
            }
            if (pushService == null && broker != null) {
                pushService = new MqttAsyncClient(broker, "jpush-" + System.nanoTime(), new MemoryPersistence());
                pushService.connect().waitForCompletion();
                topic = null;
            }
            if (pushService != null && !("push/" + alias).equals(topic)) {
                if (topic != null) {
                    pushService.unsubscribe(topic);
                }
                topic = "push/" + alias;
                pushService.subscribe(topic, 0, (t, message) -> deliver(t, new String(message.getPayload(), StandardCharsets.UTF_8)))
                        .waitForCompletion();
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * A push {message, title, notificationId, extras} reaches the app on its main thread.
     */
    private static void deliver(String to, String push) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (pushStopped || !to.equals("push/" + alias)) {
                return;
            }
            try {
                JSONObject p = new JSONObject(push);
                app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                        .setPackage(app.getPackageName())
                        .putExtra("cn.jpush.android.MESSAGE", p.getString("message"))
                        .putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", p.getString("title"))
                        .putExtra("cn.jpush.android.NOTIFICATION_ID", p.getLong("notificationId"))
                        .putExtra("cn.jpush.android.EXTRA", p.getString("extras")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        // Tags are only kept here. JPush sends them to its server so pushes can target them.
        JPushInterface.tags = new HashSet<>(tags);
    }

    public static void clearAllNotifications(Context context) {
        context.getSystemService(NotificationManager.class).cancelAll();
    }

    public static void addLocalNotification(Context context, JPushLocalNotification notification) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        int id = (int) notification.getNotificationId();
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .setPackage(context.getPackageName())
                .putExtra("cn.jpush.android.NOTIFICATION_ID", id)
                .putExtra("cn.jpush.android.EXTRA", notification.getExtras());
        manager.notify(id, new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getContent())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, id, opened,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build());
        context.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED")
                .setPackage(context.getPackageName())
                .putExtra("cn.jpush.android.NOTIFICATION_ID", id)
                .putExtra("cn.jpush.android.MESSAGE", notification.getContent())
                .putExtra("cn.jpush.android.EXTRA", notification.getExtras()));
    }
}
