/*
 * Supplies the network layer's settings through IConfig: the server address, fixed timeouts,
 * request headers, a settable token and a request logger. Most other hooks return null or false,
 * or do nothing.
 */
package com.zero.smart.android.network;

import android.util.Log;

import com.zero.network.config.IConfig;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;

public class ZeroNetworkConfig implements IConfig {

    /**
     * Null until setToken is called; getToken returns whatever was set last.
     */
    private String token;

    // The server is APP_DOMAIN_ZH unless the system property zero.server names another base URL.
    private final String serverAddress = System.getProperty("zero.server", ReqUrl.APP_DOMAIN_ZH);

    private static final String TAG = "ZeroNetworkConfig";

    //获取网络请求超时时间标准
    private static final int DEFAULT_TIME_OUT_MS = 15 * 1000;

    //获取下载请求超时时间标准
    private static final int DEFAULT_DOWNLOAD_TIME_OUT_MS = 10 * 60 * 1000;

    //获取文件上传超时时间标准
    private static final int DEFAULT_UPLOAD_FILE_TIME_OUT_MS = 2 * 60 * 1000;

    //获取ping超时时间标准
    private static final int DEFAULT_PING_TIME_OUT_MS = 1 * 1000;


    @Override
    public String getServerAddress() {
        return serverAddress;
    }

    @Override
    public int getTimeOut() {
        // 15 * 1000 gives 15000 ms. Downloads allow 600000 ms (ten minutes), uploads 120000 ms and
        // ping 1000 ms.
        return DEFAULT_TIME_OUT_MS;
    }

    @Override
    public int getDownloadTimeOut() {
        return DEFAULT_DOWNLOAD_TIME_OUT_MS;
    }

    @Override
    public int getUploadFileTimeOut() {
        return DEFAULT_UPLOAD_FILE_TIME_OUT_MS;
    }


    @Override
    public HashMap<String, String> onAddHead2Request(String url) {
        // Cache-Control is put twice into the same map; the later put replaces the first, so the
        // map carries no-cache.
        HashMap<String, String> map = new HashMap<>();
        map.put("Cache-Control", "max-age=640000");
        map.put("Accept-Charset", "UTF-8,*;q=0.5");
        map.put("Cache-Control", "no-cache");
        map.put("Connection", "Keep-Alive");
        return map;
    }

    @Override
    public String[] getBackUpServerAddress() {
        return null;
    }

    @Override
    public boolean isHttps() {
        return false;
    }

    @Override
    public boolean isCheckCertificate() {
        return true;
    }

    @Override
    public String getCookieName() {
        return null;
    }

    @Override
    public boolean isShowLog() {
        return false;
    }

    @Override
    public int getPingTimeOut() {
        return DEFAULT_PING_TIME_OUT_MS;
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onRequestInfo(String requestMethod, String url, long consumeTime, String request, String response, Exception e, int code) {
        // Logs method, url, time, request, response and code at debug level; the exception
        // argument is not part of the message.
        Log.d(TAG, String.format("requestMethod: %s,\nurl: %s,\nconsumeTime: %d,\nrequest: %s,\nresponse: %s,\ncode: %d,", requestMethod, url, consumeTime, request, response, code));

    }

    @Override
    public List<InetAddress> getDnsIPsByHost(String host) {
        return null;
    }

    @Override
    public void getHeaderCookieFromServer(List<String> headerCookieFromServer, String url) {

    }

    @Override
    public void onResponse(String response) {

    }



    @Override
    public String getToken() {
        return token;
    }

    /**
     * Callers set the token here; this class only holds it in the field.
     */
    public void setToken(String token) {
        this.token = token;
    }
}
