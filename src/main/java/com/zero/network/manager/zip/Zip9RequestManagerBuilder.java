/*
 * Runs nine requests in parallel and combines their emissions, index by index, into
 * ZipObservables9 values that a BaseSubscriber hands to the Callback. Calls go in order: optional
 * isBlock and setLifecycle, then api to store the nine sources, then callback to zip and
 * subscribe. The source fields stay null until api has run.
 */
package com.zero.network.manager.zip;

import com.zero.network.Callback;
import com.zero.network.manager.ARequestManagerBuilder;
import com.zero.network.retrofit.BaseSubscriber;
import com.zero.network.zip.ZipObservables.ZipObservables9;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func9;
import rx.schedulers.Schedulers;

/**
 * Nine-source zip builder; the Callback receives one ZipObservables9 once all nine requests have
 * emitted.
 */
public class Zip9RequestManagerBuilder<T1, T2, T3, T4, T5, T6, T7, T8, T9> extends ARequestManagerBuilder {

    private Observable<T1> observable1;
    private Observable<T2> observable2;
    private Observable<T3> observable3;
    private Observable<T4> observable4;
    private Observable<T5> observable5;
    private Observable<T6> observable6;
    private Observable<T7> observable7;
    private Observable<T8> observable8;
    private Observable<T9> observable9;

    /**
     * Overridden only to narrow the return type, so a chain that starts with isBlock keeps the
     * generic builder type.
     */
    @Override
    public Zip9RequestManagerBuilder<T1, T2, T3, T4, T5, T6, T7, T8, T9> isBlock(boolean isBlock) {
        super.isBlock(isBlock);
        return this;
    }

    /**
     * Each source is bound to the lifecycle and subscribes on io, so all nine requests start at
     * once when the zip subscribes.
     */
    public Zip9RequestManagerBuilder api(Observable<T1> observable1, Observable<T2> observable2, Observable<T3> observable3, Observable<T4> observable4, Observable<T5> observable5, Observable<T6> observable6, Observable<T7> observable7, Observable<T8> observable8, Observable<T9> observable9) {
        this.observable1 = bindRxLifecycle(observable1).subscribeOn(Schedulers.io());
        this.observable2 = bindRxLifecycle(observable2).subscribeOn(Schedulers.io());
        this.observable3 = bindRxLifecycle(observable3).subscribeOn(Schedulers.io());
        this.observable4 = bindRxLifecycle(observable4).subscribeOn(Schedulers.io());
        this.observable5 = bindRxLifecycle(observable5).subscribeOn(Schedulers.io());
        this.observable6 = bindRxLifecycle(observable6).subscribeOn(Schedulers.io());
        this.observable7 = bindRxLifecycle(observable7).subscribeOn(Schedulers.io());
        this.observable8 = bindRxLifecycle(observable8).subscribeOn(Schedulers.io());
        this.observable9 = bindRxLifecycle(observable9).subscribeOn(Schedulers.io());
        return this;
    }

    public void callback(final Callback<ZipObservables9<T1, T2, T3, T4, T5, T6, T7, T8, T9>> callback) {
        final BaseSubscriber subscriber = new BaseSubscriber(callback);
        // The zipped stream is bound to the lifecycle as well. Zip emits once per index: if each
        // source emits one response, the Callback gets one ZipObservables9 and then completion. An
        // error from any source ends the whole zip.
        final Observable observable = bindRxLifecycle(
                Observable.zip(observable1, observable2, observable3, observable4, observable5, observable6, observable7, observable8, observable9, new Func9<T1, T2, T3, T4, T5, T6, T7, T8, T9, ZipObservables9<T1, T2, T3, T4, T5, T6, T7, T8, T9>>() {
                    @Override
                    public ZipObservables9<T1, T2, T3, T4, T5, T6, T7, T8, T9> call(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7, T8 t8, T9 t9) {
                        return new ZipObservables9<>(t1, t2, t3, t4, t5, t6, t7, t8, t9);
                    }
                }));

        // Blocking mode changes no schedulers: onBegin runs on the calling thread, and results
        // arrive on whatever thread the io-subscribed sources emit on.
        if (isBlock) {
            observable.compose(composeTransformer(subscriber))
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            subscriber.onBegin();
                        }
                    }).subscribe(subscriber);
        } else {
            // doOnSubscribe sits between the two subscribeOn calls, so onBegin runs on the main
            // thread while the upstream subscription goes to io. Results and terminal events are
            // observed on the main thread, and unsubscription is moved to io.
            observable.compose(composeTransformer(subscriber))
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            subscriber.onBegin();
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

}
