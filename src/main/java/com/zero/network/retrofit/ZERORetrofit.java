package com.zero.network.retrofit;

import android.text.TextUtils;
import android.util.Log;

import com.zero.network.ZERONetwork;
import com.zero.network.config.IConfig;
import com.zero.network.dns.HttpDns;
import com.zero.network.interceptor.ResponseInterceptor;
import com.zero.network.utils.Constants;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the services: one OkHttp client (HttpDns, the config's headers and token) whose timeouts
 * and ResponseInterceptor are set per kind of service, an RxJava 1 call adapter and a Gson converter.
 */
public class ZERORetrofit {

    private static final String TAG = "ZERORetrofit";

    private static ZERORetrofit instance;

    private final OkHttpClient okHttpClient;

    /**
     * -1 while the main server is used; otherwise the index of the backup server requests go to.
     */
    private int backUpIndex = -1;

    /**
     * Built once; create() derives each service's client from it with newBuilder(), which shares
     * its connection pool. This interceptor is added first, so ResponseInterceptor sees the
     * rewritten request.
     */
    private ZERORetrofit() {
        okHttpClient = new OkHttpClient.Builder()
                .dns(new HttpDns())
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Runs on every attempt, so a server switch applies to the next request,
                        // retries included.
                        return chain.proceed(prepare(chain.request()));
                    }
                })
                .build();
    }

    public static ZERORetrofit getInstance() {
        if (instance == null) {
            synchronized (ZERORetrofit.class) {
                if (instance == null) {
                    instance = new ZERORetrofit();
                }
            }
        }
        return instance;
    }

    /**
     * Absolute base URL ending in "/"; the scheme follows isHttps unless the address carries one.
     */
    public static String getUrl(String serverAddress, boolean isHttps) {
        String url = serverAddress.contains("://") ? serverAddress : (isHttps ? "https://" : "http://") + serverAddress;
        return url.endsWith("/") ? url : url + "/";
    }

    public <T> T create(Class<T> service, boolean isHttps, boolean isUpload) {
        IConfig config = ZERONetwork.getConfig();
        // Needs ZERONetwork's config to be set. Uploads get the upload timeout; every other
        // service gets the general one.
        return create(service, getUrl(config.getServerAddress(), isHttps), isUpload ? config.getUploadFileTimeOut() : config.getTimeOut(), true);
    }

    public <T> T create(Class<T> service, String baseUrl) {
        return create(service, baseUrl, ZERONetwork.getConfig().getTimeOut(), true);
    }

    /**
     * For downloads: absolute URLs, with the download timeout and without ResponseInterceptor,
     * which would read the whole file into a String.
     */
    public <T> T createDownload(Class<T> service) {
        IConfig config = ZERONetwork.getConfig();
        return create(service, getUrl(config.getServerAddress(), config.isHttps()), config.getDownloadTimeOut(), false);
    }

    /**
     * The timeout is in milliseconds and applies to connect, read and write separately. 15000
     * allows 15 s for each phase, not for the whole call.
     */
    private <T> T create(Class<T> service, String baseUrl, int timeOutMs, boolean withResponseInterceptor) {
        OkHttpClient.Builder builder = okHttpClient.newBuilder()
                .connectTimeout(timeOutMs, TimeUnit.MILLISECONDS)
                .readTimeout(timeOutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(timeOutMs, TimeUnit.MILLISECONDS);
        if (withResponseInterceptor) {
            builder.addInterceptor(new ResponseInterceptor());
        }
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(builder.build())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(service);
    }

    /**
     * Moves requests for the main server to the next backup server (RetryWhenHandler).
     */
    public synchronized void switchBackUpServer() {
        String[] backUps = ZERONetwork.getConfig().getBackUpServerAddress();
        if (backUps != null && backUps.length != 0) {
            // Cycles through the backups and never returns to -1. With three backups the index
            // goes -1, 0, 1, 2, 0.
            backUpIndex = (backUpIndex + 1) % backUps.length;
        }
    }

    /**
     * Applies the current server, the config's headers and the session token to a request.
     */
    private Request prepare(Request request) {
        IConfig config = ZERONetwork.getConfig();
        String url = request.url().toString();
        String[] backUps = config.getBackUpServerAddress();
        String server = getUrl(config.getServerAddress(), request.isHttps());
        if (backUpIndex >= 0 && backUps != null && backUpIndex < backUps.length && url.startsWith(server)) {
            url = getUrl(backUps[backUpIndex], request.isHttps()) + url.substring(server.length());
        }
        // The token parameter starts with "&", so it only goes after the query every endpoint has.
        String token = config.getToken();
        if (!TextUtils.isEmpty(token) && request.url().encodedQuery() != null) {
            url = url + Constants.TOKEN_QUERY_PARAM + token;
        }
        Request.Builder builder = request.newBuilder().url(HttpUrl.get(url));
        // Headers are computed from the final URL, after the server switch and the token. header()
        // replaces any same-named header already set.
        HashMap<String, String> headers = config.onAddHead2Request(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        if (config.isShowLog()) {
            Log.d(TAG, request.method() + " " + url);
        }
        return builder.build();
    }
}
