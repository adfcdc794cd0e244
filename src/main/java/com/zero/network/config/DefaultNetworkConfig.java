/*
 * Fallback configuration used until the app supplies its own: logging and https are off,
 * certificate checking is on, and the server address and token are empty strings. The cookie name,
 * backup servers and DNS overrides are null, and the timeouts are fixed. The header hook returns
 * the same small header map for every URL, and the request, response, error and cookie callbacks
 * ignore what they receive.
 */
package com.zero.network.config;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;

public class DefaultNetworkConfig implements IConfig {
    /**
     * Timeouts in milliseconds: 15 s for requests, 10 min for downloads, 2 min for uploads and 1 s
     * for pings.
     */
    private static final int DEFAULT_TIME_OUT_MS = 15000;
    private static final int DEFAULT_DOWNLOAD_TIME_OUT_MS = 600000;
    private static final int DEFAULT_UPLOAD_FILE_TIME_OUT_MS = 120000;
    private static final int DEFAULT_PING_TIME_OUT_MS = 1000;

    public DefaultNetworkConfig() {

    }


    @Override
    public boolean isShowLog() {
        return false;
    }

    @Override
    public boolean isCheckCertificate() {
        return true;
    }


    @Override
    public boolean isHttps() {
        // False makes ZERONetwork create services with the https flag off.
        return false;
    }

    @Override
    public List<InetAddress> getDnsIPsByHost(String hostname) {
        // Returning null makes HttpDns fall back to the system resolver.
        return null;
    }

    @Override
    public int getPingTimeOut() {
        return DEFAULT_PING_TIME_OUT_MS;
    }

    @Override
    public String getCookieName() {
        return null;
    }

    @Override
    public String[] getBackUpServerAddress() {
        // With null, RetryWhenHandler uses its counted retries instead of switching servers.
        return null;
    }

    @Override
    public int getUploadFileTimeOut() {
        return DEFAULT_UPLOAD_FILE_TIME_OUT_MS;
    }

    @Override
    public String getServerAddress() {
        return "";
    }

    @Override
    public String getToken() {
        return "";
    }


    @Override
    public int getTimeOut() {
        return DEFAULT_TIME_OUT_MS;
    }

    @Override
    public int getDownloadTimeOut() {
        return DEFAULT_DOWNLOAD_TIME_OUT_MS;
    }


    @Override
    public HashMap<String, String> onAddHead2Request(String endUrl) {
        // A new map is built on each call, so a caller may change it without affecting later
        // requests.
        HashMap<String, String> header = new HashMap<>();
        header.put("Cache-Control", "max-age=640000");
        header.put("Accept-Charset", "UTF-8,*;q=0.5");
        // HashMap keeps one value per key, so no-cache replaces the max-age value above and three
        // headers are returned.
        header.put("Cache-Control", "no-cache");
        header.put("Connection", "Keep-Alive");
        return header;
    }


    @Override
    public void onRequestInfo(String method, String url, long spend, String content, String response, Exception errorMsg, int serverCode) {

    }

    @Override
    public void onResponse(String json) {

    }

    @Override
    public void onError(Throwable error) {
    }

    @Override
    public void getHeaderCookieFromServer(List<String> cookies, String url) {

    }

}
