/*
 * Static entry point of the network layer: it holds the application context and the active
 * configuration, and hands out Retrofit services, request managers and download tasks. config must
 * be called before requests run, since the context stays null until then and the retry logic reads
 * it. Service creation picks https or plain http from the configuration, and separate methods
 * create upload services.
 */
package com.zero.network;

import android.content.Context;

import com.trello.rxlifecycle.LifecycleProvider;
import com.zero.network.config.DefaultNetworkConfig;
import com.zero.network.config.IConfig;
import com.zero.network.fileLoad.callback.IDownloadCallback;
import com.zero.network.fileLoad.download.DownloadManager;
import com.zero.network.fileLoad.download.entity.DownloadInfo;
import com.zero.network.manager.RequestManager;
import com.zero.network.retrofit.ZERORetrofit;

public class ZERONetwork {

    private static Context appContext;
    /**
     * Starts as the default configuration, so reads work before config is called; config replaces
     * it.
     */
    private static IConfig config = new DefaultNetworkConfig();

    public static void config(Context context, IConfig mconfig) {
        ZERONetwork.config = mconfig;
        // Stores the application context rather than the one passed in, so an activity given here
        // is not referenced by this class.
        ZERONetwork.appContext= context.getApplicationContext();
    }

    public static IConfig getConfig() {
        return config;
    }

    static Context getAppContext() {
        return appContext;
    }

    public static <T> T getService(Class<T> cls) {
        // A null configuration counts as https; the last argument is false here and true for
        // upload services.
        if (config == null || config.isHttps()) {
            return ZERORetrofit.getInstance().create(cls, true,false);
        } else {
            return ZERORetrofit.getInstance().create(cls, false,false);
        }
    }

    public static <T> T getUploadService(Class<T> cls) {
        if (config == null || config.isHttps()) {
            return ZERORetrofit.getInstance().create(cls, true,true);
        } else {
            return ZERORetrofit.getInstance().create(cls, false,true);
        }
    }

    /**
     * Uses the given base URL instead of the configured server address.
     */
    public static <T> T getOtherDomainService(Class<T> cls, String baseUrl) {
        return ZERORetrofit.getInstance().create(cls, baseUrl);
    }

    public static String getServerAddress() {
        return ZERORetrofit.getUrl(getConfig().getServerAddress(), config.isHttps());
    }

    public static RequestManager with(LifecycleProvider provider) {
        return new RequestManager(provider);
    }

    /**
     * Same as the lifecycle version, but with a null provider.
     */
    public static RequestManager with() {
        return new RequestManager(null);
    }

    public static void download(DownloadInfo downloadInfo, IDownloadCallback callback) {
        DownloadManager.getInstance().addDownloadTask(downloadInfo, callback);
    }

    public static void removeDownloadTask(DownloadInfo downloadInfo) {
        DownloadManager.getInstance().removeDownloadTask(downloadInfo);
    }



}
