/*
 * Keeps one shared registry of running downloads: a list of DownloadInfo entries and a map from
 * each info's key to the DownloadHelper that runs it. addDownloadTask ignores a null info or one
 * whose key is already registered. Otherwise it records both entries and then starts the helper.
 * removeDownloadTask undoes this and stops the helper. An info must stay registered until removed,
 * or its helper can no longer be reached through this class.
 */
package com.zero.network.fileLoad.download;

import com.trello.rxlifecycle.LifecycleProvider;
import com.zero.network.fileLoad.callback.IDownloadCallback;
import com.zero.network.fileLoad.download.entity.DownloadInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description: 下载管理
 */
public class DownloadManager {
    /**
     * Created on first call to getInstance and never replaced afterwards.
     */
    private static DownloadManager instance;
    /**
     * Membership here decides duplicates, and DownloadInfo.equals compares only keys.
     */
    private List<DownloadInfo> downloadInfoList = new ArrayList<>();
    /**
     * Holds the same keys as downloadInfoList, so the key of a registered info can look up its
     * helper for stopping.
     */
    private HashMap<String, DownloadHelper> taskArray = new HashMap<>();

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops a second
        // thread that passed the outer check at the same moment from creating another instance.
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    public void addDownloadTask(DownloadInfo info, IDownloadCallback downloadCallback) {
        addDownloadTask(info, downloadCallback, null);
    }

    public void addDownloadTask(DownloadInfo info, IDownloadCallback downloadCallback, LifecycleProvider provider) {
        if (info == null) return;
        // A second info with the same key but a different url is silently dropped, and its
        // callback is never invoked.
        if (downloadInfoList.contains(info)) {
            return;
        }

        downloadInfoList.add(info);

        DownloadHelper helper = new DownloadHelper(info, downloadCallback, provider);
        taskArray.put(info.key, helper);

        // Started only after both collections are updated, so removeDownloadTask can already find
        // the helper.
        helper.onStart();
    }

    public void removeDownloadTask(DownloadInfo info) {
        if (downloadInfoList.contains(info)) {
            downloadInfoList.remove(info);
            // A registered info with no helper is still removed from the list.
            DownloadHelper helper = taskArray.get(info.key);
            if (helper != null) {
                helper.onStop();
                taskArray.remove(info.key);
            }
        }
    }
}
