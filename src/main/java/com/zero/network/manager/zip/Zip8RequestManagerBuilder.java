/*
 * Subscribes to eight Observables together and passes every matched set of results to a Callback
 * wrapped in a ZipObservables8. api and callback share eight source fields. api fills them with
 * lifecycle-bound sources scheduled on io, and callback zips them into one stream, so api must be
 * called first. The zipped stream is lifecycle-bound again and passed through composeTransformer,
 * which receives the same BaseSubscriber that finally subscribes. doOnSubscribe fires onBegin on
 * that subscriber. The inherited isBlock flag selects whether extra operators move that call and
 * the results onto the main thread.
 */
package com.zero.network.manager.zip;

import com.zero.network.Callback;
import com.zero.network.manager.ARequestManagerBuilder;
import com.zero.network.retrofit.BaseSubscriber;
import com.zero.network.zip.ZipObservables.ZipObservables8;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func8;
import rx.schedulers.Schedulers;

public class Zip8RequestManagerBuilder<T1, T2, T3, T4, T5, T6, T7, T8> extends ARequestManagerBuilder {

    /**
     * Each field holds one prepared source for the zip, and all of them are null before api
     * assigns them.
     */
    private Observable<T1> observable1;
    private Observable<T2> observable2;
    private Observable<T3> observable3;
    private Observable<T4> observable4;
    private Observable<T5> observable5;
    private Observable<T6> observable6;
    private Observable<T7> observable7;
    private Observable<T8> observable8;

    @Override
    public Zip8RequestManagerBuilder<T1, T2, T3, T4, T5, T6, T7, T8> isBlock(boolean isBlock) {
        super.isBlock(isBlock);
        return this;
    }

    public Zip8RequestManagerBuilder api(Observable<T1> observable1, Observable<T2> observable2, Observable<T3> observable3, Observable<T4> observable4, Observable<T5> observable5, Observable<T6> observable6, Observable<T7> observable7, Observable<T8> observable8) {
        // Each of the eight sources carries its own subscribeOn(io), so when zip subscribes, all
        // of them begin work on io without waiting for the others.
        this.observable1 = bindRxLifecycle(observable1).subscribeOn(Schedulers.io());
        this.observable2 = bindRxLifecycle(observable2).subscribeOn(Schedulers.io());
        this.observable3 = bindRxLifecycle(observable3).subscribeOn(Schedulers.io());
        this.observable4 = bindRxLifecycle(observable4).subscribeOn(Schedulers.io());
        this.observable5 = bindRxLifecycle(observable5).subscribeOn(Schedulers.io());
        this.observable6 = bindRxLifecycle(observable6).subscribeOn(Schedulers.io());
        this.observable7 = bindRxLifecycle(observable7).subscribeOn(Schedulers.io());
        this.observable8 = bindRxLifecycle(observable8).subscribeOn(Schedulers.io());
        return this;
    }

    public void callback(final Callback<ZipObservables8<T1, T2, T3, T4, T5, T6, T7, T8>> callback) {
        // A single BaseSubscriber is built from the callback and used three times: as the
        // composeTransformer argument, as the onBegin target and as the final subscriber.
        final BaseSubscriber subscriber = new BaseSubscriber(callback);
        final Observable observable = bindRxLifecycle(
                Observable.zip(observable1, observable2, observable3, observable4, observable5, observable6, observable7, observable8, new Func8<T1, T2, T3, T4, T5, T6, T7, T8, ZipObservables8<T1, T2, T3, T4, T5, T6, T7, T8>>() {
                    @Override
                    public ZipObservables8<T1, T2, T3, T4, T5, T6, T7, T8> call(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7, T8 t8) {
                        // The holder keeps argument order, so its first slot is observable1's item
                        // and its eighth slot is observable8's.
                        return new ZipObservables8<>(t1, t2, t3, t4, t5, t6, t7, t8);
                    }
                }));

        // No scheduler follows doOnSubscribe in this branch, so onBegin runs on the calling
        // thread. The shown code picks no delivery thread for results.
        if (isBlock) {
            observable.compose(composeTransformer(subscriber))
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            subscriber.onBegin();
                        }
                    }).subscribe(subscriber);
        } else {
            // The two subscribeOn calls bracket doOnSubscribe. subscribeOn(mainThread) below it
            // runs onBegin on the main thread, and subscribeOn(io) above it carries the rest of
            // the upstream subscription onto io. observeOn(mainThread) makes results reach the
            // subscriber on the main thread, and unsubscribeOn(io) moves unsubscription onto io.
            observable.compose(composeTransformer(subscriber))
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            // Calling onBegin here ties it to subscription time, so it runs once
                            // per callback call and before any zipped result.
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
