/*
 * Request callback that can also receive upload progress, speed and elapsed time, which it ignores
 * by default.
 */
package com.zero.network.fileLoad.callback;

import com.zero.network.Callback;

public abstract class UploadCallback<T> extends Callback<T> {

    public void onProgress(int progress, long current, long total, long speed, long time, boolean isCompleted) {
    }

}
