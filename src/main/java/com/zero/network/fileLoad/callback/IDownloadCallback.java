/*
 * Receives a download's outcome: the saved local path, progress text with byte counts, or a
 * failure message.
 */
package com.zero.network.fileLoad.callback;

public interface IDownloadCallback {

    void onSuccess(String localPath);

    void onProgress(String progress, long current, long total, boolean isCompleted);

    void onFailed(String msg);
}
