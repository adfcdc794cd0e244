package com.zero.smart.android.device.link;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.zero.smart.android.device.utils.EspNetUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Gives a device in pairing mode the Wi-Fi network: sends the network's name, password and access
 * point BSSID as UDP datagrams to the LAN's broadcast address, again and again, and collects the
 * replies of the devices that join it.
 * <p>
 * Datagram to the devices (port {@link #DEVICE_PORT}): name length, name bytes, password length,
 * password bytes (UTF-8), the 6 BSSID bytes. A device's reply, sent back to where the datagram
 * came from: its 6 MAC bytes, then the 4 bytes of its IPv4 address.
 * <p>
 * The system property zero.lan, when set, is the address the datagrams go to instead of the
 * broadcast address.
 */
public class EsptouchTask implements IEsptouchTask {

    private static final String TAG = "EsptouchTask";
    public static final int DEVICE_PORT = 7001;
    /**
     * Counted from the start of the sending loop, not from construction.
     */
    private static final long TIMEOUT_MS = 60000;
    /** Time between two datagrams, spent waiting for replies. */
    private static final int INTERVAL_MS = 500;
    /**
     * 6 MAC bytes plus 4 IPv4 bytes; replies of any other length are ignored.
     */
    private static final int REPLY_LENGTH = 10;

    private final Context mContext;
    private final byte[] mData;
    /**
     * volatile because interrupt() is called from a thread other than the one blocked in
     * executeForResults.
     */
    private volatile boolean mIsCancelled;
    private volatile DatagramSocket mSocket;
    private IEsptouchListener mListener;

    /**
     * @param apSsid     the name one char a byte, as ZeroWifiAdminHelper.getWifiConnectedSsidAscii gives it
     * @param apBssid    "aa:bb:cc:dd:ee:ff"
     */
    public EsptouchTask(String apSsid, String apBssid, String apPassword, Context context) {
        mContext = context.getApplicationContext();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each char of the name becomes one byte, so a name from getWifiConnectedSsidAscii gives
        // its UTF-8 bytes back.
        byte[] ssid = apSsid.getBytes(StandardCharsets.ISO_8859_1);
        byte[] password = apPassword.getBytes(StandardCharsets.UTF_8);
        // A length byte holds 0 to 255; write(int) keeps only the low 8 bits. Example: name "home"
        // and password "12345678" give 1 + 4 + 1 + 8 + 6 = 20 bytes.
        out.write(ssid.length);
        out.write(ssid, 0, ssid.length);
        out.write(password.length);
        out.write(password, 0, password.length);
        byte[] bssid = EspNetUtil.parseBssid2bytes(apBssid);
        out.write(bssid, 0, bssid.length);
        mData = out.toByteArray();
    }

    @Override
    public void interrupt() {
        mIsCancelled = true;
        DatagramSocket socket = mSocket;
        if (socket != null) {
            // Closing the socket makes a blocked receive throw, so the loop ends without waiting
            // out the interval.
            socket.close();
        }
    }

    @Override
    public boolean isCancelled() {
        return mIsCancelled;
    }

    @Override
    public IEsptouchResult executeForResult() throws RuntimeException {
        // The list is never empty, since a failure result is added when no device answered.
        return executeForResults(1).get(0);
    }

    /**
     * Blocks until that many devices have answered, the time is up or the task is interrupted.
     * The list holds the devices found, or one result that is not a success when none was.
     */
    @Override
    public List<IEsptouchResult> executeForResults(int expectTaskResultCount) throws RuntimeException {
        List<IEsptouchResult> results = new ArrayList<>();
        List<String> found = new ArrayList<>();
        try {
            // Sent from the Wi-Fi interface's own address.
            mSocket = new DatagramSocket(0, EspNetUtil.getLocalInetAddress(mContext));
            mSocket.setBroadcast(true);
            // Each receive waits at most 500 ms, so without replies a datagram goes out about
            // twice a second.
            mSocket.setSoTimeout(INTERVAL_MS);
            DatagramPacket request = new DatagramPacket(mData, mData.length, getTargetAddress(), DEVICE_PORT);
            DatagramPacket reply = new DatagramPacket(new byte[64], 64);
            long end = System.currentTimeMillis() + TIMEOUT_MS;
            // A timeout in receive only sends again; the loop ends on interrupt, enough devices,
            // or time up.
            while (!mIsCancelled && found.size() < expectTaskResultCount && System.currentTimeMillis() < end) {
                mSocket.send(request);
                try {
                    mSocket.receive(reply);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                if (reply.getLength() != REPLY_LENGTH) {
                    continue;
                }
                byte[] buf = reply.getData();
                StringBuilder bssid = new StringBuilder();
                for (int i = 0; i < 6; i++) {
                    // Lowercase hex without separators: byte 0x0A becomes "0a".
                    bssid.append(String.format(Locale.ROOT, "%02x", buf[i] & 0xFF));
                }
                // A device answers every datagram it gets; it counts once.
                if (!found.contains(bssid.toString())) {
                    found.add(bssid.toString());
                    // Bytes 6 to 9 of the reply are the device's IPv4 address.
                    IEsptouchResult result = new EsptouchResult(true, false, bssid.toString(), EspNetUtil.parseInetAddr(buf, 6, 4));
                    results.add(result);
                    if (mListener != null) {
                        mListener.onEsptouchResultAdded(result);
                    }
                }
            }
        } catch (IOException e) {
            // Also how interrupt() ends a wait in receive.
            Log.e(TAG, "pairing stopped", e);
        } finally {
            if (mSocket != null) {
                mSocket.close();
            }
        }
        if (results.isEmpty()) {
            // isCancelled is read after the loop, so an interrupt gives a cancelled failure and a
            // timeout an uncancelled one.
            results.add(new EsptouchResult(false, mIsCancelled, null, null));
        }
        return results;
    }

    @Override
    public void setEsptouchListener(IEsptouchListener listener) {
        mListener = listener;
    }

    /**
     * The LAN's broadcast address from the Wi-Fi network's DHCP data, or zero.lan.
     */
    private InetAddress getTargetAddress() throws UnknownHostException {
        String lan = System.getProperty("zero.lan");
        if (lan != null) {
            return InetAddress.getByName(lan);
        }
        DhcpInfo dhcp = ((WifiManager) mContext.getSystemService(Context.WIFI_SERVICE)).getDhcpInfo();
        // Low byte first, as the framework keeps addresses.
        int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
        byte[] address = new byte[4];
        for (int i = 0; i < 4; i++) {
            // The low byte goes to index 0, matching the framework's byte order.
            address[i] = (byte) (broadcast >> (i * 8));
        }
        return InetAddress.getByAddress(address);
    }
}
