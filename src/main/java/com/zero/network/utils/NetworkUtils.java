/*
 * Static helpers that ask Android's ConnectivityManager whether a network is connected and take a
 * two-sample reading of this app's network speed. The speed reading blocks its caller for about
 * one second between the two samples.
 */
package com.zero.network.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    private NetworkUtils() {

    }

    /**
     * 判断网络是否连接
     *
     * @param context 上下文
     * @return 网络是否连接
     */
    public static boolean isNetworkConnected(Context context) {
        boolean isNetworkAvailable = false;
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                // A network that exists but is still connecting counts as not connected, and a
                // null context, service or active network also yields false.
                isNetworkAvailable = networkInfo != null && networkInfo.isConnected();
            }
        }
        return isNetworkAvailable;
    }

    /**
     * 获取当前网络速度
     *
     * @param context 上下文
     * @return 网络速度
     */
    public static String getCurNetSpeed(Context context) {
        if (context == null) {
            return "";
        }

        // The result of this first reading is discarded. NetSpeed is sampled again for the same
        // app uid after the pause, and only that second result is returned.
        NetSpeed netSpeed = new NetSpeed();
        netSpeed.getNetSpeed(context.getApplicationInfo().uid);

        //休眠1000毫秒
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            // If the thread is interrupted, the pause ends early and the second sample is taken at
            // once.
            e.printStackTrace();
        }

        return netSpeed.getNetSpeed(context.getApplicationInfo().uid);
    }

}
