/*
 * Decides, for each failure of a request, whether to retry after a delay or to pass the error on,
 * acting as a retryWhen function. With no network connection it gives up at once. When backup
 * server addresses are configured, each subscriber gets one retry after switching to a backup
 * server. Otherwise up to three retries are counted in this handler. Only unknown-host, socket and
 * HTTP errors are retried.
 */
package com.zero.network;

import com.zero.network.retrofit.BaseSubscriber;
import com.zero.network.retrofit.ZERORetrofit;
import com.zero.network.utils.NetworkUtils;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import retrofit2.HttpException;

import rx.Observable;
import rx.functions.Func1;

public class RetryWhenHandler implements Func1<Observable<? extends Throwable>, Observable<?>> {

    /**
     * Never reset, so the limit covers every failure this handler sees over its whole life.
     */
    private int counter;//当前重试次数
    private int mCount;//设置重试次数
    /**
     * Measured in seconds, because the timers below use TimeUnit.SECONDS; the one-argument
     * constructor uses 3.
     */
    private long delay;//设置时间间隔

    private BaseSubscriber subscriber;

    public RetryWhenHandler(BaseSubscriber subscriber) {
        this.subscriber = subscriber;
        delay = 3;
        counter = 0;
        mCount = 3;
    }

    public RetryWhenHandler(BaseSubscriber subscriber, long delay) {
        this.subscriber = subscriber;
        this.delay = delay;
        counter = 0;
        mCount = 3;
    }


    @Override
    public Observable<?> call(Observable<? extends Throwable> observable) {
        return observable.flatMap(new Func1<Throwable, Observable<?>>() {
            @Override
            public Observable<?> call(Throwable throwable) {

                if (!NetworkUtils.isNetworkConnected(ZERONetwork.getAppContext())) {
                    // Without a connection the original error is passed on and no retry happens.
                    return Observable.error(throwable);
                }

                // A non-empty backup list selects the switch-and-retry path, where the counter is
                // not used.
                if (ZERONetwork.getConfig().getBackUpServerAddress() != null && ZERONetwork.getConfig().getBackUpServerAddress().length != 0) {

                    // The subscriber's retry flag, not the counter, limits this path to one server
                    // switch per subscriber.
                    if ((throwable instanceof UnknownHostException || throwable instanceof SocketException || throwable instanceof HttpException) && !subscriber.isRetry()) {
                        //之前没有重试过，则切换地址进行重试
                        subscriber.setRetry(true);

                        ZERORetrofit.getInstance().switchBackUpServer();//切换域名
                        //生成一个计时Observable，延迟后重新进行请求
                        return Observable.timer(delay, TimeUnit.SECONDS);
                    }else {
                        //错误类型不符合重试的，直接返回错误，不再重试
                        return Observable.error(throwable);
                    }

                }else {

                    // Example with the default limit of 3: failures one to three each emit a timer
                    // and raise counter to 3, and the fourth failure fails this check and passes
                    // its error on.
                    if (counter < mCount && (throwable instanceof UnknownHostException || throwable instanceof SocketException || throwable instanceof HttpException)) {
                        counter++;
                        return Observable.timer(delay, TimeUnit.SECONDS);
                    } else {
                        //错误类型不符合重试的，直接返回错误，不再重试
                        return Observable.error(throwable);
                    }

                }
            }
        });
    }

}
