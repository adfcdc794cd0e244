/*
 * Starts two Observables together and passes their paired results to a Callback as one
 * ZipObservables2. Call api first, then callback; isBlock may be set before callback. api stores
 * both sources, each bound through bindRxLifecycle and subscribed on the io scheduler. callback
 * zips them, binds the zipped stream again, applies composeTransformer, and subscribes a
 * BaseSubscriber whose onBegin fires at subscription.
 */
package com.zero.network.manager.zip;

import com.zero.network.Callback;
import com.zero.network.manager.ARequestManagerBuilder;
import com.zero.network.retrofit.BaseSubscriber;
import com.zero.network.zip.ZipObservables.ZipObservables2;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class Zip2RequestManagerBuilder<T1, T2> extends ARequestManagerBuilder {

    /**
     * Both fields stay null until api runs, and callback zips whatever they hold at that moment.
     */
    private Observable<T1> observable1;
    private Observable<T2> observable2;

    @Override
    public Zip2RequestManagerBuilder<T1, T2> isBlock(boolean isBlock) {
        super.isBlock(isBlock);
        return this;
    }

    public Zip2RequestManagerBuilder api(Observable<T1> observable1, Observable<T2> observable2) {
        // With its own subscribeOn(io), each source is subscribed off the calling thread, so the
        // two requests can run at once instead of in sequence.
        this.observable1 = bindRxLifecycle(observable1).subscribeOn(Schedulers.io());
        this.observable2 = bindRxLifecycle(observable2).subscribeOn(Schedulers.io());
        return this;
    }

    public void callback(final Callback<ZipObservables2<T1, T2>> callback) {
        final BaseSubscriber subscriber = new BaseSubscriber(callback);
        final Observable observable = bindRxLifecycle(
                Observable.zip(observable1, observable2, new Func2<T1, T2, ZipObservables2<T1, T2>>() {
                    @Override
                    public ZipObservables2<T1, T2> call(T1 t1, T2 t2) {
                        return new ZipObservables2<>(t1, t2);
                    }
                }));

        // No scheduler is added in this branch, so onBegin runs on the thread that calls callback.
        if (isBlock) {
            observable.compose(composeTransformer(subscriber))
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            subscriber.onBegin();
                        }
                    }).subscribe(subscriber);
        } else {
            // The subscribeOn(mainThread) below doOnSubscribe puts onBegin on the main thread, and
            // the subscribeOn(io) above it moves the upstream subscription back off that thread.
            // observeOn hands results to the subscriber on the main thread, and unsubscription
            // runs on io.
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
