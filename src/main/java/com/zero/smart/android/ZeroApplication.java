/*
 * Application entry point that, on creation, configures the network module and push service, sets
 * up an image loader with a disk cache, applies the saved or system language, and installs a crash
 * handler while the debug flag is set. It publishes itself through a static instance so other code
 * can reach the application context, the token setter, the shared MQTT client and the image
 * loader. attachBaseContext wraps the base context with the saved locale before onCreate runs.
 * logout stops push and closes open activities before opening the login screen.
 */
package com.zero.smart.android;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.iflytek.cloud.SpeechUtility;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.zero.base.ActivityManager;
import com.zero.network.ZERONetwork;
import com.zero.smart.android.activity.LoginActivity;
import com.zero.smart.android.jpush.JPushFunction;
import com.zero.smart.android.network.ZeroNetworkConfig;
import com.zero.smart.android.utils.AppLanguageUtils;
import com.zero.smart.android.utils.CrashHandler;

import java.io.File;
import java.util.Locale;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import zero.com.lib.mqtt.DataMqttClient;

public class ZeroApplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null and getContext throws until the application has
     * been created.
     */
    private static ZeroApplication mInstance;
    private ZeroNetworkConfig networkConfig;

    private DataMqttClient mqttClient;

    private String cachePath;

    private Picasso picasso;

    /**
     * Initialised to true and not changed here, so the crash handler is installed on every start.
     */
    private boolean isDebug = true;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        //网络模块初始化配置
        networkConfig = new ZeroNetworkConfig();
        // The config object is kept in a field so that setToken later writes to the same instance
        // that was handed to the network module.
        ZERONetwork.config(this, networkConfig);

        //极光推送初始化
        JPushFunction.getInstance().init();

        SpeechUtility.createUtility(this, "appid=YOUR_APP_ID");
        // getExternalCacheDir() is null while shared storage is unavailable; the app's own cache
        // serves then.
        File externalCacheDir = getExternalCacheDir();
        cachePath = (externalCacheDir != null ? externalCacheDir : getCacheDir()).getPath();

        // This image subfolder serves as the OkHttp disk cache behind Picasso downloads and is
        // created if absent.
        File httpCacheFolder = new File(cachePath, "/image/");
        if (!httpCacheFolder.exists()) {
            httpCacheFolder.mkdirs();
        }

        // The disk cache is capped at one eighth of the heap limit; for example, a 256 MB
        // maxMemory gives a 32 MB cache.
        long size = Runtime.getRuntime().maxMemory();
        OkHttpClient client =   new OkHttpClient.Builder().cache(new Cache(httpCacheFolder, size / 8)).build();

        // 初始化Picasso
        picasso =  new Picasso.Builder(this).downloader(new OkHttp3Downloader(client)).build();

        // A locale saved by the user wins. Otherwise the system locale is applied, and if both are
        // null the language is left unchanged and only an error is logged.
        Locale locale = AppLanguageUtils.getLocalSaveLocale(getContext());

        if (locale == null) {
            // 获取系统语言
            Locale sysLocale = AppLanguageUtils.getSysLang(getContext());
            if (sysLocale == null) {
                Log.e("getLang", "获取系统语言，取到的值为空");
            } else {
                AppLanguageUtils.changeAppLanguage(getContext(), sysLocale.toString());
            }
        } else {
            AppLanguageUtils.changeAppLanguage(getContext(), locale.toString());
        }


        if(isDebug) {
            CrashHandler.getInstance().init(this);
        }
    }

    public static ZeroApplication getInstance() {
        return mInstance;
    }

    public static Context getContext() {
        return mInstance.getApplicationContext();
    }

    public void setToken(String token) {
        networkConfig.setToken(token);
    }

    public void setMqttClient(DataMqttClient mqttClient) {
        this.mqttClient = mqttClient;
    }

    public DataMqttClient getMqttClient() {
        return mqttClient;
    }

    /**
     * 登出
     */
    public void logout() {
        //停止极光推送
        JPushFunction.getInstance().stopPush();
        ActivityManager.getInstance().closeAllActivity(false);

        Intent intent = new Intent(getContext(), LoginActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context, which has no task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public String getCachePath() {
        return cachePath;
    }

    public Picasso getPicasso() {
        // Falls back to Picasso's default instance when the custom one has not been built, that
        // is, before onCreate reaches that step.
        if (picasso == null) {
            return Picasso.with(this);
        }
        return picasso;
    }

    /**
     * Runs before onCreate, wrapping the base context with the saved locale string read from
     * newBase.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(AppLanguageUtils.attachBaseContext(newBase, AppLanguageUtils.getLocalSaveLocaleStr(newBase)));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
    }

}
