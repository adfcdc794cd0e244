/*
 * Serializable record of one download: its key, url, target file, length, byte progress and a
 * state taken from five constants. Equality and hashing depend only on the key, so infos with
 * equal keys count as one task in lists and maps.
 */
package com.zero.network.fileLoad.download.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Description: 下载基类
 */
public class DownloadInfo implements Serializable {

    /**
     * New infos start in STATE_WAITING, during which DownLoadResponseBody reads nothing.
     */
    public static final int STATE_WAITING = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_PAUSE = 3;
    public static final int STATE_FINISH = 4;
    public static final int STATE_ERROR = 5;

    public String key;//唯一值
    public String url;
    public long fileLength;
    /**
     * Increased by DownLoadResponseBody with each counted read.
     */
    public long progress;
    public long breakProgress;
    public long refreshTime = 0;//刷新时间
    public int state = STATE_WAITING;
    public String fileName;
    public String fileSavePath;

    public DownloadInfo() {
    }

    public DownloadInfo(String key, String url, String fileName, String fileSavePath) {
        this.key = key;
        this.url = url;
        this.fileName = fileName;
        this.fileSavePath = fileSavePath;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // TextUtils.equals treats two null keys as equal.
        return obj != null && obj instanceof DownloadInfo && TextUtils.equals(key, ((DownloadInfo) obj).key);
    }

    @Override
    public int hashCode() {
        // Without a usable key the hash is 0, so infos that equals finds the same (both keys null,
        // or both empty) hash the same.
        if (key == null || key.isEmpty()) {
            return 0;
        }

        int h = 0;
        for (int i = 0; i < key.length(); i++) {
            // Same polynomial as String.hashCode: "ab" gives 31*97+98 = 3105.
            h = 31 * h + key.charAt(i);
        }

        return h;
    }
}
