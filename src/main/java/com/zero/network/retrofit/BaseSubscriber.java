package com.zero.network.retrofit;

import com.zero.network.Callback;
import com.zero.network.ZERONetwork;
import com.zero.network.config.IConfig;

import rx.Subscriber;

/**
 * Hands the request's events to its Callback, which may be null, and errors to IConfig.onError as
 * well; the retry flag lets RetryWhenHandler switch server only once per subscriber.
 */
public class BaseSubscriber<T> extends Subscriber<T> {

    private Callback<T> callback;
    private boolean isRetry;

    public BaseSubscriber(Callback<T> callback) {
        this.callback = callback;
    }

    /**
     * Not a Subscriber event; the builders call it from doOnSubscribe.
     */
    public void onBegin() {
        if (callback != null) {
            callback.onBegin();
        }
    }

    @Override
    public void onNext(T t) {
        if (callback != null) {
            callback.onNext(t);
        }
    }

    /**
     * The config hears every error even when there is no callback. onEnd follows both onError and
     * onCompleted, so it runs once per terminal event.
     */
    @Override
    public void onError(Throwable e) {
        IConfig config = ZERONetwork.getConfig();
        if (config != null) {
            config.onError(e);
        }
        if (callback != null) {
            callback.onError(e);
            callback.onEnd();
        }
    }

    @Override
    public void onCompleted() {
        if (callback != null) {
            callback.onCompleted();
            callback.onEnd();
        }
    }

    public boolean isRetry() {
        return isRetry;
    }

    public void setRetry(boolean retry) {
        isRetry = retry;
    }
}
