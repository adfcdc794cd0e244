/*
 * A lazily created single wrapper that routes push-service calls through JPushInterface, with the
 * application instance as context. setAlias sends the alias with Constants.JPUSH_ALIAS_SEQUENCE,
 * and onAliasOperatorResult handles an alias result. It rebuilds the alias from the logged-in
 * member and stores it in preferences on success. For two error codes it instead schedules one
 * more setAlias a minute later on the handler.
 */
package com.zero.smart.android.jpush;

import android.os.Handler;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.data.JPushLocalNotification;

import com.zero.base.util.PreferenceUtil;
import com.zero.smart.android.ZeroApplication;
import com.zero.smart.android.constants.Constants;
import com.zero.smart.android.entity.Member;
import com.zero.smart.android.utils.AccountManager;

import java.util.Set;

public class JPushFunction {

    private static JPushFunction jpushFunction;


    private JPushFunction() {
    }

    public static JPushFunction getInstance() {
        if (jpushFunction == null) {
            jpushFunction = new JPushFunction();
        }
        return jpushFunction;
    }


    public void init() {
        JPushInterface.init(ZeroApplication.getInstance());
    }

    public void stopPush() {
        JPushInterface.stopPush(ZeroApplication.getInstance());
    }

    public void resumePush() {
        JPushInterface.resumePush(ZeroApplication.getInstance());

    }

    public boolean isPushStopped() {
       return JPushInterface.isPushStopped(ZeroApplication.getInstance());
    }

    public String getRegistrationId() {
       return JPushInterface.getRegistrationID(ZeroApplication.getInstance());
    }

    public boolean getConnectionState() {
      return   JPushInterface.getConnectionState(ZeroApplication.getInstance());
    }

    public void setAlias(String alias) {
        JPushInterface.setAlias(ZeroApplication.getInstance(), Constants.JPUSH_ALIAS_SEQUENCE, alias);
    }

    public void setTags(Set<String> tags) {
        JPushInterface.setTags(ZeroApplication.getInstance(), Constants.JPUSH_TAGS_SEQUENCE, tags);
    }

    public void clearAllNotifications() {
        JPushInterface.clearAllNotifications(ZeroApplication.getInstance());
    }

    public void addLocalNotification(JPushLocalNotification jPushLocalNotification) {
        JPushInterface.addLocalNotification(ZeroApplication.getInstance(),jPushLocalNotification);
    }

    public void onAliasOperatorResult(JPushMessage jPushMessage) {
        int sequence = jPushMessage.getSequence();

        Member member = AccountManager.getInstance().getMember();

        // Without a logged-in member that has an id, the result is ignored; for member id 42 the
        // alias is android42.
        if (member != null && !TextUtils.isEmpty(member.getId())) {
            final String alias = "android" + member.getId();

            // Success with another sequence also falls to the else branch, where error code 0
            // leads to no retry.
            if (jPushMessage.getErrorCode() == 0 && Constants.JPUSH_ALIAS_SEQUENCE == sequence) {
                // The preference key is the sequence number as text, and the value is the alias.
                PreferenceUtil.saveValue(ZeroApplication.getContext(), String.valueOf(sequence), alias);

            } else {
                RetrySetAlias(jPushMessage.getErrorCode(), alias);
            }
        }
    }
    private void RetrySetAlias(int errorCode, final String alias) {
        // Only these two error codes are retried; others are dropped.
        if (errorCode == 6002 || errorCode == 6014) {
            if (!TextUtils.isEmpty(alias)) {
                // 60000L milliseconds delays the retry by one minute; the call goes through
                // getInstance, the same single instance.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                     JPushFunction.getInstance().setAlias( alias);
                    }
                }, 60000L);
            }
        }
    }

    /**
     * Created with the singleton, so it posts to the looper of the thread that first calls
     * getInstance.
     */
    Handler handler = new Handler();
}
