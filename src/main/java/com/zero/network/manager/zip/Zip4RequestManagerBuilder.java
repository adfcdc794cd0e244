/*
 * Combines four Observables into a single result stream of ZipObservables4 values and reports it
 * through a Callback. The builder holds state between calls. api fills the four source fields,
 * each already lifecycle-bound and set to subscribe on io. callback then zips those fields, binds
 * and composes the zipped stream, and subscribes a BaseSubscriber. The inherited isBlock flag
 * picks one of two subscription chains, and only the non-block chain adds its own thread
 * switching.
 */
package com.zero.network.manager.zip;

import com.zero.network.Callback;
import com.zero.network.manager.ARequestManagerBuilder;
import com.zero.network.retrofit.BaseSubscriber;
import com.zero.network.zip.ZipObservables.ZipObservables4;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func4;
import rx.schedulers.Schedulers;

public class Zip4RequestManagerBuilder<T1, T2, T3, T4> extends ARequestManagerBuilder {

    /**
     * These fields are written only by api, so calling callback first zips null references.
     */
    private Observable<T1> observable1;
    private Observable<T2> observable2;
    private Observable<T3> observable3;
    private Observable<T4> observable4;

    @Override
    public Zip4RequestManagerBuilder<T1, T2, T3, T4> isBlock(boolean isBlock) {
        super.isBlock(isBlock);
        return this;
    }

    public Zip4RequestManagerBuilder api(Observable<T1> observable1, Observable<T2> observable2, Observable<T3> observable3, Observable<T4> observable4) {
        // Each of the four sources gets its own io subscribeOn, so the requests overlap rather
        // than waiting on one another.
        this.observable1 = bindRxLifecycle(observable1).subscribeOn(Schedulers.io());
        this.observable2 = bindRxLifecycle(observable2).subscribeOn(Schedulers.io());
        this.observable3 = bindRxLifecycle(observable3).subscribeOn(Schedulers.io());
        this.observable4 = bindRxLifecycle(observable4).subscribeOn(Schedulers.io());
        return this;
    }

    public void callback(final Callback<ZipObservables4<T1, T2, T3, T4>> callback) {
        final BaseSubscriber subscriber = new BaseSubscriber(callback);
        final Observable observable = bindRxLifecycle(
                Observable.zip(observable1, observable2, observable3, observable4, new Func4<T1, T2, T3, T4, ZipObservables4<T1, T2, T3, T4>>() {
                    @Override
                    public ZipObservables4<T1, T2, T3, T4> call(T1 t1, T2 t2, T3 t3, T4 t4) {
                        // Arguments keep source order, so the holder's first slot always comes
                        // from observable1.
                        return new ZipObservables4<>(t1, t2, t3, t4);
                    }
                }));

        // In this branch onBegin fires on the caller's thread, because nothing downstream of
        // doOnSubscribe changes schedulers.
        if (isBlock) {
            observable.compose(composeTransformer(subscriber))
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            subscriber.onBegin();
                        }
                    }).subscribe(subscriber);
        } else {
            // The scheduler operators are ordered on purpose. subscribeOn(mainThread) after
            // doOnSubscribe runs onBegin on the main thread, and subscribeOn(io) before it moves
            // the rest of the subscription to io. observeOn(mainThread) delivers results to the
            // subscriber on the main thread, and unsubscribeOn(io) performs unsubscription on io.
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
