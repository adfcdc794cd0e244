/*
 * Request hooks: subclasses must implement onNext for the converted result, while begin, error,
 * end and completion do nothing by default.
 */
package com.zero.network;

public abstract class Callback<T> {

    public void onBegin() {
    }

    /**
     * 处理返回json转换后的javaObject
     *
     * @param result 回调Object
     */
    public abstract void onNext(T result);


    public void onError(Throwable e) {
    }

    public void onEnd() {
    }

    public void onCompleted() {
    }
}
