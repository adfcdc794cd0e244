/*
 * Subscribes to three Observables at once and delivers one ZipObservables3 per matched triple to a
 * Callback. api must run before callback, because callback reads the three stored sources to build
 * the zip. Each source is lifecycle-bound and moved to the io scheduler as it is stored. The
 * zipped stream is bound again, passed through composeTransformer, and given to a BaseSubscriber
 * built from the callback. isBlock, set beforehand, chooses whether thread switching is added
 * around that subscription.
 */
package com.zero.network.manager.zip;

import com.zero.network.Callback;
import com.zero.network.manager.ARequestManagerBuilder;
import com.zero.network.retrofit.BaseSubscriber;
import com.zero.network.zip.ZipObservables.ZipObservables3;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

public class Zip3RequestManagerBuilder<T1, T2, T3> extends ARequestManagerBuilder {

    private Observable<T1> observable1;
    private Observable<T2> observable2;
    private Observable<T3> observable3;

    @Override
    public Zip3RequestManagerBuilder<T1, T2, T3> isBlock(boolean isBlock) {
        super.isBlock(isBlock);
        return this;
    }

    public Zip3RequestManagerBuilder api(Observable<T1> observable1, Observable<T2> observable2, Observable<T3> observable3) {
        // The io subscribeOn is applied to each source separately, so all three start in parallel
        // when zip subscribes to them.
        this.observable1 = bindRxLifecycle(observable1).subscribeOn(Schedulers.io());
        this.observable2 = bindRxLifecycle(observable2).subscribeOn(Schedulers.io());
        this.observable3 = bindRxLifecycle(observable3).subscribeOn(Schedulers.io());
        return this;
    }

    public void callback(final Callback<ZipObservables3<T1, T2, T3>> callback) {
        // The same subscriber is passed to composeTransformer, receives onBegin, and then receives
        // the zipped results.
        final BaseSubscriber subscriber = new BaseSubscriber(callback);
        final Observable observable = bindRxLifecycle(
                Observable.zip(observable1, observable2, observable3, new Func3<T1, T2, T3, ZipObservables3<T1, T2, T3>>() {
                    @Override
                    public ZipObservables3<T1, T2, T3> call(T1 t1, T2 t2, T3 t3) {
                        return new ZipObservables3<>(t1, t2, t3);
                    }
                }));

        // Here doOnSubscribe comes after compose and no scheduler follows it, so onBegin runs on
        // the thread that calls callback.
        if (isBlock) {
            observable.compose(composeTransformer(subscriber))
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            subscriber.onBegin();
                        }
                    }).subscribe(subscriber);
        } else {
            // Because subscribeOn(mainThread) sits below doOnSubscribe, onBegin runs on the main
            // thread. The earlier subscribeOn(io) shifts the upstream subscription to io,
            // observeOn delivers results on the main thread, and unsubscribeOn runs disposal on
            // io.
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
