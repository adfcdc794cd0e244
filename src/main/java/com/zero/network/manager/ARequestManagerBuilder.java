/*
 * Shared base for request builders: subclasses set isBlock and an optional lifecycle provider
 * through the chained setters, then wrap each observable with bindRxLifecycle and add
 * composeTransformer before subscribing.
 */
package com.zero.network.manager;

import com.trello.rxlifecycle.LifecycleProvider;
import com.zero.network.RetryWhenHandler;
import com.zero.network.retrofit.BaseSubscriber;

import rx.Observable;

/**
 * Base of the request builders: blocking flag, lifecycle binding and retry.
 */
public abstract class ARequestManagerBuilder {

    protected boolean isBlock;

    private LifecycleProvider lifecycleProvider;

    public ARequestManagerBuilder isBlock(boolean isBlock) {
        this.isBlock = isBlock;
        return this;
    }

    /**
     * Must be called before a subclass passes its observables in, because binding is applied at
     * that moment and not at subscribe time.
     */
    public ARequestManagerBuilder setLifecycle(LifecycleProvider lifecycleProvider) {
        this.lifecycleProvider = lifecycleProvider;
        return this;
    }

    /**
     * Ends the observable with the provider's lifecycle; unchanged when no provider is set.
     */
    protected <T> Observable<T> bindRxLifecycle(Observable<T> observable) {
        if (lifecycleProvider == null) {
            return observable;
        }
        return observable.compose(lifecycleProvider.<T>bindToLifecycle());
    }

    protected Observable.Transformer composeTransformer(final BaseSubscriber subscriber) {
        return new Observable.Transformer<Object, Object>() {
            @Override
            public Observable<Object> call(Observable<Object> observable) {
                // Resubscription is decided by RetryWhenHandler, which gets the same subscriber
                // that receives the results, so it can use that subscriber's state.
                return observable.retryWhen(new RetryWhenHandler(subscriber));
            }
        };
    }
}
