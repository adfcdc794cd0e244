/*
 * Start and stop contract for a load task.
 */
package com.zero.network.fileLoad.download;

/**
 * Description: 下载接口
 */
public interface ILoad {
    void onStart();

    void onStop();
}
