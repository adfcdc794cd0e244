/*
 * Fetches five Observables side by side and hands each matched set of items to a Callback, packed
 * into a ZipObservables5. The order of use is api, then optionally isBlock, then callback. api
 * binds each source with bindRxLifecycle and schedules it on io, then stores it in a field.
 * callback reads those fields, zips them, binds the result once more, runs it through
 * composeTransformer, and subscribes one BaseSubscriber. That subscriber's onBegin is triggered
 * through doOnSubscribe before any result arrives.
 */
package com.zero.network.manager.zip;

import com.zero.network.Callback;
import com.zero.network.manager.ARequestManagerBuilder;
import com.zero.network.retrofit.BaseSubscriber;
import com.zero.network.zip.ZipObservables.ZipObservables5;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func5;
import rx.schedulers.Schedulers;

public class Zip5RequestManagerBuilder<T1, T2, T3, T4, T5> extends ARequestManagerBuilder {

    /**
     * Each field holds an already-scheduled source, set only in api; until then it is null.
     */
    private Observable<T1> observable1;
    private Observable<T2> observable2;
    private Observable<T3> observable3;
    private Observable<T4> observable4;
    private Observable<T5> observable5;

    @Override
    public Zip5RequestManagerBuilder<T1, T2, T3, T4, T5> isBlock(boolean isBlock) {
        super.isBlock(isBlock);
        return this;
    }

    public Zip5RequestManagerBuilder api(Observable<T1> observable1, Observable<T2> observable2, Observable<T3> observable3, Observable<T4> observable4, Observable<T5> observable5) {
        // Each source is subscribed on io on its own. When zip subscribes to all five, their work
        // runs concurrently rather than back to back.
        this.observable1 = bindRxLifecycle(observable1).subscribeOn(Schedulers.io());
        this.observable2 = bindRxLifecycle(observable2).subscribeOn(Schedulers.io());
        this.observable3 = bindRxLifecycle(observable3).subscribeOn(Schedulers.io());
        this.observable4 = bindRxLifecycle(observable4).subscribeOn(Schedulers.io());
        this.observable5 = bindRxLifecycle(observable5).subscribeOn(Schedulers.io());
        return this;
    }

    public void callback(final Callback<ZipObservables5<T1, T2, T3, T4, T5>> callback) {
        // One BaseSubscriber serves as the composeTransformer argument, the onBegin target and the
        // final subscriber, so these three share its state.
        final BaseSubscriber subscriber = new BaseSubscriber(callback);
        final Observable observable = bindRxLifecycle(
                Observable.zip(observable1, observable2, observable3, observable4, observable5, new Func5<T1, T2, T3, T4, T5, ZipObservables5<T1, T2, T3, T4, T5>>() {
                    @Override
                    public ZipObservables5<T1, T2, T3, T4, T5> call(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5) {
                        // Values are placed in the holder in argument order, so slot one is
                        // observable1's item.
                        return new ZipObservables5<>(t1, t2, t3, t4, t5);
                    }
                }));

        // Without added schedulers here, onBegin runs on the calling thread and results arrive on
        // whatever thread the upstream emits on.
        if (isBlock) {
            observable.compose(composeTransformer(subscriber))
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            subscriber.onBegin();
                        }
                    }).subscribe(subscriber);
        } else {
            // doOnSubscribe is placed between two subscribeOn calls. The lower
            // subscribeOn(mainThread) decides where onBegin runs, and the upper subscribeOn(io)
            // decides where the upstream subscription continues. observeOn(mainThread) routes
            // results back to the main thread, and unsubscribeOn(io) keeps unsubscription on io.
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
