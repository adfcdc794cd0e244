/*
 * Static helpers for app-level navigation and for queries about this app's own process and
 * package. goMainPage takes a member with a non-empty id, registers a push alias for it, stores it
 * in AccountManager, then replaces the calling activity with either the gesture-lock screen or the
 * main screen. isRunningForeground scans the running processes for this app's own process at
 * foreground importance. The version helpers read the PackageInfo of this app's package;
 * getLocalVersion falls back to 0 when the lookup fails, while getVersionName and getVersionCode
 * both go through getPackageInfo.
 */
package com.zero.smart.android.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.zero.base.frame.activity.BaseActivity;
import com.zero.smart.android.activity.GestureLockerInterceptActivity;
import com.zero.smart.android.activity.MainActivity;
import com.zero.smart.android.constants.Constants;
import com.zero.smart.android.entity.Member;
import com.zero.smart.android.jpush.JPushFunction;

import java.util.List;

public class AppUtils {

    /**
     * 跳转到主页
     * @param activity
     * @param member
     */
    public static void goMainPage(BaseActivity activity, Member member) {
        // A null member or one with an empty id makes the call do nothing: no alias is set, no
        // member is stored and no screen is opened.
        if(member != null && !TextUtils.isEmpty(member.getId())) {
            // The alias is the member id prefixed with "android", so id "42" gives "android42".
            String alias = "android" + member.getId();
            JPushFunction.getInstance().setAlias(alias);
            Log.e("loginType","====="+member.getLoginType());
            // The member is stored before either activity starts, so the next screen can read it
            // from AccountManager.
            AccountManager.getInstance().setMember(member);

            // The lock screen needs both conditions: a non-empty gesture password and a switch
            // equal to GESTURE_PASSWORD_SWITCH_OPEN. A password with the switch in any other state
            // still goes to MainActivity.
            if(!TextUtils.isEmpty(member.getGesturePassword()) && member.getGesturePasswordSwitch() == Constants.GESTURE_PASSWORD_SWITCH_OPEN) {
                Intent intent = new Intent(activity, GestureLockerInterceptActivity.class);
                activity.startActivityAndFinish(intent);
            } else {
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivityAndFinish(intent);
            }
        }

    }

    public static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> appProcesses = am
                .getRunningAppProcesses();
        for (RunningAppProcessInfo appProcess : appProcesses) {
            // A process counts only if its name equals this app's processName and its importance
            // is exactly IMPORTANCE_FOREGROUND. Other processes, or this process at a lower
            // importance, fall through to false.
            if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(context.getApplicationInfo().processName)) {
                Log.d("AppUtils", "EntryActivity isRunningForeGround");
                Log.e("yee", "EntryActivity isRunningForeGround");
                return true;
            }
        }
        Log.d("AppUtils", "EntryActivity isRunningBackGround");
        Log.e("yee", "EntryActivity isRunningBackGround");
        return false;
    }

    public static int getLocalVersion(Context ctx) {

        // The value stays 0 when the lookup throws NameNotFoundException, so callers get 0 instead
        // of an exception.
        int localVersion = 0;

        try {

            PackageInfo packageInfo = ctx.getApplicationContext()

                    .getPackageManager()

                    .getPackageInfo(ctx.getPackageName(), 0);

            localVersion = packageInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();

        }

        return localVersion;

    }

    /**
     * getPackageInfo returns null on failure, so this and getVersionCode then throw
     * NullPointerException.
     */
    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;

    }

    /**
     * This looks up this app's own package with the GET_CONFIGURATIONS flag. Any exception is
     * caught here, not only NameNotFoundException, and it is printed before the method returns.
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(),
                            PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
