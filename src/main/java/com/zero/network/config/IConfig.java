/*
 * Settings and hooks the network layer reads: logging, https and certificate flags, server and
 * backup addresses, token, timeouts, extra headers per URL, DNS overrides, a cookie name, and
 * callbacks for request details, responses, errors and cookies.
 */
package com.zero.network.config;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;

public interface IConfig {

    boolean isShowLog();

    boolean isCheckCertificate();

    boolean isHttps();

    String getServerAddress();

    String getToken();

    String[] getBackUpServerAddress();

    int getTimeOut();

    int getDownloadTimeOut();

    int getUploadFileTimeOut();

    HashMap<String, String> onAddHead2Request(String endUrl);

    void getHeaderCookieFromServer(List<String> cookies, String url);

    void onRequestInfo(String method, String url, long spend, String content, String response, Exception errorMsg, int serverCode);

    void onResponse(String json);

    void onError(Throwable error);

    /**
     * A null or empty list makes HttpDns use the system resolver.
     */
    List<InetAddress> getDnsIPsByHost(String hostname);

    int getPingTimeOut();

    String getCookieName();

}
