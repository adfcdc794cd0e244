/*
 * Runs six Observables concurrently and reports each aligned set of their items to a Callback as a
 * ZipObservables6. State lives in six fields that api writes and callback reads, so api must come
 * first. Each source is wrapped by bindRxLifecycle and set to subscribe on io when stored. At
 * callback time the six are zipped, the zipped stream is wrapped by bindRxLifecycle and
 * composeTransformer, and a BaseSubscriber made from the callback is subscribed. isBlock chooses
 * between a plain subscription and one that moves onBegin and result delivery to the main thread.
 */
package com.zero.network.manager.zip;

import com.zero.network.Callback;
import com.zero.network.manager.ARequestManagerBuilder;
import com.zero.network.retrofit.BaseSubscriber;
import com.zero.network.zip.ZipObservables.ZipObservables6;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func6;
import rx.schedulers.Schedulers;

public class Zip6RequestManagerBuilder<T1, T2, T3, T4, T5, T6> extends ARequestManagerBuilder {

    /**
     * The six sources are null until api assigns them, so the order of calls matters.
     */
    private Observable<T1> observable1;
    private Observable<T2> observable2;
    private Observable<T3> observable3;
    private Observable<T4> observable4;
    private Observable<T5> observable5;
    private Observable<T6> observable6;

    @Override
    public Zip6RequestManagerBuilder<T1, T2, T3, T4, T5, T6> isBlock(boolean isBlock) {
        super.isBlock(isBlock);
        return this;
    }

    public Zip6RequestManagerBuilder api(Observable<T1> observable1, Observable<T2> observable2, Observable<T3> observable3, Observable<T4> observable4, Observable<T5> observable5, Observable<T6> observable6) {
        // Applying subscribeOn(io) per source means each of the six starts its own work on io, so
        // the slowest source, not the sum of all six, sets how long the first result takes.
        this.observable1 = bindRxLifecycle(observable1).subscribeOn(Schedulers.io());
        this.observable2 = bindRxLifecycle(observable2).subscribeOn(Schedulers.io());
        this.observable3 = bindRxLifecycle(observable3).subscribeOn(Schedulers.io());
        this.observable4 = bindRxLifecycle(observable4).subscribeOn(Schedulers.io());
        this.observable5 = bindRxLifecycle(observable5).subscribeOn(Schedulers.io());
        this.observable6 = bindRxLifecycle(observable6).subscribeOn(Schedulers.io());
        return this;
    }

    public void callback(final Callback<ZipObservables6<T1, T2, T3, T4, T5, T6>> callback) {
        // This subscriber is handed to composeTransformer before subscribing, and the same
        // instance later receives onBegin and the results.
        final BaseSubscriber subscriber = new BaseSubscriber(callback);
        final Observable observable = bindRxLifecycle(
                Observable.zip(observable1, observable2, observable3, observable4, observable5, observable6, new Func6<T1, T2, T3, T4, T5, T6, ZipObservables6<T1, T2, T3, T4, T5, T6>>() {
                    @Override
                    public ZipObservables6<T1, T2, T3, T4, T5, T6> call(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6) {
                        // Each argument keeps its source's position, from t1 for observable1
                        // through t6 for observable6.
                        return new ZipObservables6<>(t1, t2, t3, t4, t5, t6);
                    }
                }));

        // doOnSubscribe is the last operator before subscribe here, so onBegin runs wherever
        // callback was called.
        if (isBlock) {
            observable.compose(composeTransformer(subscriber))
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            subscriber.onBegin();
                        }
                    }).subscribe(subscriber);
        } else {
            // Reading the subscribeOn calls from the bottom, mainThread applies first and runs the
            // doOnSubscribe action, so onBegin happens on the main thread. The io subscribeOn
            // above then carries the upstream subscription off that thread. observeOn(mainThread)
            // delivers the holder on the main thread, and unsubscribeOn(io) runs unsubscription on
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
