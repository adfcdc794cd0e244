package com.zero.smart.android.device.link;

import java.net.InetAddress;

/**
 * One device that answered the pairing, or the task's failure when none did.
 */
public class EsptouchResult implements IEsptouchResult {

    /**
     * All fields are final, so a result never changes after it is built.
     */
    private final boolean mIsSuc;
    private final boolean mIsCancelled;
    private final String mBssid;
    private final InetAddress mInetAddress;

    /**
     * @param bssid the device's MAC in hex without separators; null for a failure
     */
    public EsptouchResult(boolean isSuc, boolean isCancelled, String bssid, InetAddress inetAddress) {
        // A success carries the device's MAC and address; a failure has both null, and isCancelled
        // tells an interrupt from a timeout or socket error.
        mIsSuc = isSuc;
        mIsCancelled = isCancelled;
        mBssid = bssid;
        mInetAddress = inetAddress;
    }

    @Override
    public boolean isSuc() {
        return mIsSuc;
    }

    @Override
    public boolean isCancelled() {
        return mIsCancelled;
    }

    @Override
    public String getBssid() {
        return mBssid;
    }

    @Override
    public InetAddress getInetAddress() {
        return mInetAddress;
    }
}
