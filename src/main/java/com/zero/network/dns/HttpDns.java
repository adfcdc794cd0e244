/*
 * Resolves host names for OkHttp, preferring addresses supplied by the configuration. When the
 * system proxy properties are set, the system resolver is used directly. Otherwise a non-empty
 * list from getDnsIPsByHost wins, and anything else falls back to the system resolver.
 */
package com.zero.network.dns;

import android.util.Log;

import com.zero.network.ZERONetwork;
import com.zero.network.config.IConfig;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

public class HttpDns implements Dns {

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        String httpProxyHost = System.getProperty("http.proxyHost");
        String httpProxyPort = System.getProperty("http.proxyPort");
        // Both host and port must be present; with only one of them set, the configured lookup
        // still runs.
        if (httpProxyHost != null && httpProxyPort != null) {
            Log.i("DNS_LOG", "Using local proxy, proxy host:" + httpProxyHost + " port:" + httpProxyPort);
            return Dns.SYSTEM.lookup(hostname);
        }

        final IConfig config = ZERONetwork.getConfig();
        if (config != null) {
            List<InetAddress> inetAddresses = config.getDnsIPsByHost(hostname);
            if (inetAddresses != null && !inetAddresses.isEmpty()) {
                if (config.isShowLog())
                    Log.i("DNS_LOG", "Dns Ips is changed, httpDns inetAddresses: \n" + inetAddresses);
                return inetAddresses;
            } else {
                // With logging on, the system lookup runs here for the message and once more at
                // the return below, so an UnknownHostException can be thrown from here.
                if (config.isShowLog())
                    Log.i("DNS_LOG", "Using native method SYSTEM.lookup(hostname), httpDns inetAddresses: " +
                            "\n" + Dns.SYSTEM.lookup(hostname));
            }
        }
        return Dns.SYSTEM.lookup(hostname);
    }
}
