/*
 * Starts a one-off download outside DownloadManager: the info and an optional lifecycle provider
 * are collected, then callback() builds a DownloadHelper and starts it at once, with no duplicate
 * check or registry entry.
 */
package com.zero.network.fileLoad.download;

import com.trello.rxlifecycle.LifecycleProvider;
import com.zero.network.fileLoad.callback.IDownloadCallback;
import com.zero.network.fileLoad.download.entity.DownloadInfo;

/**
 * Description: 下载管理构造器
 */
public class DownloadManagerBuilder {
    private DownloadInfo info;
    private LifecycleProvider lifecycleProvider;

    public DownloadManagerBuilder(DownloadInfo info) {
        this.info = info;
    }

    public DownloadManagerBuilder setLifecycleProvider(LifecycleProvider lifecycleProvider) {
        this.lifecycleProvider = lifecycleProvider;
        return this;
    }

    /**
     * Must be the last call, and each call starts another helper for the same info.
     */
    public void callback(IDownloadCallback downloadCallback) {
        DownloadHelper helper = new DownloadHelper(info, downloadCallback, lifecycleProvider);
        helper.onStart();
    }
}
