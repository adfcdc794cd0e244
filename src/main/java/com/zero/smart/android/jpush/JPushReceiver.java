/*
 * Receives push broadcasts and acts by action name. A custom message is shown again as a local
 * notification through JPushFunction. A received notification whose extras carry a sound value
 * starts a warning via MediaUtil. Opening a notification stops that warning and brings up
 * MainActivity if it is running, passing the device MAC through a static field, or SplashActivity
 * otherwise. Registration, rich-push and connection actions are only logged, and exceptions in
 * onReceive are caught and printed.
 */
package com.zero.smart.android.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.data.JPushLocalNotification;

import com.zero.smart.android.activity.MainActivity;
import com.zero.smart.android.activity.SplashActivity;
import com.zero.smart.android.utils.MediaUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import zero.com.lib.tools.Tools;

public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {

            Bundle bundle = intent.getExtras();
            String action = intent.getAction();
            // printBundle builds the log text first, so every broadcast logs its extras before any
            // branch runs.
            Log.e("yee", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));


            if ("cn.jpush.android.intent.REGISTRATION".equals(action)) {
                Log.e("yee", "========jPush111=======");
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(action)) {
                String message = bundle.getString("cn.jpush.android.MESSAGE");


                Log.e("yee", "========jPush222=======" + message);

                String content = bundle.getString("cn.jpush.android.ALERT");

                Long notificationId = bundle.getLong("cn.jpush.android.NOTIFICATION_ID");
                String contentType = bundle.getString("cn.jpush.android.ALERT_TYPE");
                String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
                String messageId = bundle.getString("cn.jpush.android.MSG_ID");
                // EXTRA defaults to an empty JSON object, so a missing extra parses instead of
                // throwing.
                JSONObject extrasJson = new JSONObject(bundle.getString("cn.jpush.android.EXTRA", "{}"));


                // The custom message text becomes the notification content, with the pushed title,
                // the id and the raw EXTRA string as extras.
                JPushLocalNotification mJpushLocalNotification = new JPushLocalNotification();
                mJpushLocalNotification.setContent(message);
                mJpushLocalNotification.setTitle(title);
                mJpushLocalNotification.setBuilderId(1L);
                mJpushLocalNotification.setNotificationId(notificationId);
                mJpushLocalNotification.setExtras(bundle.getString("cn.jpush.android.EXTRA"));


                // 以本地通知的形式展示自定义消息
                JPushFunction.getInstance().addLocalNotification(mJpushLocalNotification);


            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(action)) {

                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                String title = bundle.getString("cn.jpush.android.MESSAGE");

                Log.e("yee", "========jPush333=======");
                JSONObject extrasJson = new JSONObject(bundle.getString("cn.jpush.android.EXTRA", "{}"));


                // optString yields an empty string when sound is absent, so only a value that
                // Tools.isNotEmpty accepts starts the warning.
                String  sound =  extrasJson.optString("sound");

                if(Tools.isNotEmpty( sound)){
                    Log.e("yee","=====sound=====");
                    MediaUtil.playWarning(context);
                }

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(action)) {

                // Opening a notification silences a warning started by an earlier received
                // notification.
                MediaUtil.stopWarning();

                JSONObject extrasJson = new JSONObject(bundle.getString("cn.jpush.android.EXTRA", "{}"));

                String deviceMac_ = extrasJson.optString("deviceMac");
                String deviceType_ = extrasJson.optString("deviceType");
                String deviceData_ = extrasJson.optString("deviceData");



                Log.e("yee", "========jPush444=======deviceMac_ = "+deviceMac_+",deviceType_ = "+deviceType_+" ,deviceData_ =  "+deviceData_);

                // MainActivity.isRunning picks the target: a live MainActivity gets the device
                // MAC, otherwise the app starts from SplashActivity without it.
                if (MainActivity.isRunning) {

                    Intent i = new Intent(context, MainActivity.class);
                    // 从广播中启动界面需要新任务标记
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // Set before startActivity, so the MAC is in place when the activity is
                    // brought up; deviceType and deviceData are only logged.
                    MainActivity.jpushDeviceMac = deviceMac_;

                    context.startActivity(i);

                } else {

                    Intent i = new Intent(context, SplashActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    context.startActivity(i);
                }


            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(action)) {

                Log.e("yee", "========jPush555=======");

            } else if ("cn.jpush.android.intent.CONNECTION".equals(action)) {

                Log.e("yee", "========jPush666=======");

            }

        } catch (Exception e) {
            // Any exception from the branches above ends here and is only printed.
            e.printStackTrace();
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Writes one line per bundle key: NOTIFICATION_ID is read as int, CONNECTION_CHANGE as
        // boolean, and other keys through bundle.get.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty EXTRA is logged and left out of the text.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Log.e("yee", "This message has no Extra data");
                    continue;
                }

                try {
                    // Each JSON key becomes its own line, e.g. EXTRA {"deviceMac":"ab"} gives
                    // key:cn.jpush.android.EXTRA, value: [deviceMac - ab].
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Malformed EXTRA JSON is logged, and lines already written for earlier keys
                    // stay in the result.
                    Log.e("yee", "Get message extra JSON error!");

                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }
}
