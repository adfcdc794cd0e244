/*
 * Waits on seven Observables at once and delivers their combined items to a Callback as
 * ZipObservables7 values. The builder is stateful: api saves seven lifecycle-bound sources, each
 * set to subscribe on io, and callback consumes them. Inside callback, zip joins the sources,
 * bindRxLifecycle and composeTransformer wrap the joined stream, and a BaseSubscriber is
 * subscribed. onBegin is raised through doOnSubscribe. The isBlock flag from the base class
 * decides whether that happens on the calling thread or on the main thread, with results observed
 * there too.
 */
package com.zero.network.manager.zip;

import com.zero.network.Callback;
import com.zero.network.manager.ARequestManagerBuilder;
import com.zero.network.retrofit.BaseSubscriber;
import com.zero.network.zip.ZipObservables.ZipObservables7;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func7;
import rx.schedulers.Schedulers;

public class Zip7RequestManagerBuilder<T1, T2, T3, T4, T5, T6, T7> extends ARequestManagerBuilder {

    /**
     * All seven fields start null and are set together by api, so callback depends on api having
     * run.
     */
    private Observable<T1> observable1;
    private Observable<T2> observable2;
    private Observable<T3> observable3;
    private Observable<T4> observable4;
    private Observable<T5> observable5;
    private Observable<T6> observable6;
    private Observable<T7> observable7;

    @Override
    public Zip7RequestManagerBuilder<T1, T2, T3, T4, T5, T6, T7> isBlock(boolean isBlock) {
        super.isBlock(isBlock);
        return this;
    }

    public Zip7RequestManagerBuilder api(Observable<T1> observable1, Observable<T2> observable2, Observable<T3> observable3, Observable<T4> observable4, Observable<T5> observable5, Observable<T6> observable6, Observable<T7> observable7) {
        // Every source is given its own subscribeOn(io) before zipping, so each of the seven is
        // subscribed on io rather than on the caller's thread.
        this.observable1 = bindRxLifecycle(observable1).subscribeOn(Schedulers.io());
        this.observable2 = bindRxLifecycle(observable2).subscribeOn(Schedulers.io());
        this.observable3 = bindRxLifecycle(observable3).subscribeOn(Schedulers.io());
        this.observable4 = bindRxLifecycle(observable4).subscribeOn(Schedulers.io());
        this.observable5 = bindRxLifecycle(observable5).subscribeOn(Schedulers.io());
        this.observable6 = bindRxLifecycle(observable6).subscribeOn(Schedulers.io());
        this.observable7 = bindRxLifecycle(observable7).subscribeOn(Schedulers.io());
        return this;
    }

    public void callback(final Callback<ZipObservables7<T1, T2, T3, T4, T5, T6, T7>> callback) {
        // The subscriber is built from the callback once and is shared by composeTransformer,
        // doOnSubscribe and subscribe.
        final BaseSubscriber subscriber = new BaseSubscriber(callback);
        final Observable observable = bindRxLifecycle(
                Observable.zip(observable1, observable2, observable3, observable4, observable5, observable6, observable7, new Func7<T1, T2, T3, T4, T5, T6, T7, ZipObservables7<T1, T2, T3, T4, T5, T6, T7>>() {
                    @Override
                    public ZipObservables7<T1, T2, T3, T4, T5, T6, T7> call(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7) {
                        // Positional mapping: tN comes from observableN, so reordering the api
                        // arguments changes the slot each result lands in.
                        return new ZipObservables7<>(t1, t2, t3, t4, t5, t6, t7);
                    }
                }));

        // This branch adds no schedulers after compose, so the doOnSubscribe action, and with it
        // onBegin, runs on the thread invoking callback.
        if (isBlock) {
            observable.compose(composeTransformer(subscriber))
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            subscriber.onBegin();
                        }
                    }).subscribe(subscriber);
        } else {
            // Order matters in this chain. subscribeOn(mainThread) below doOnSubscribe makes
            // onBegin run on the main thread. subscribeOn(io) above it then moves the upstream
            // subscription to io. observeOn(mainThread) brings each holder back to the main
            // thread, and unsubscribeOn(io) keeps teardown on io.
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
