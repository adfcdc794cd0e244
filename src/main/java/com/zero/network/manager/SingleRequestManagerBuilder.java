/*
 * Runs one request observable and delivers its results to a Callback through a BaseSubscriber. api
 * stores the observable and must come before callback, which binds it to the lifecycle and
 * subscribes. The retry handler sits below doOnSubscribe, so each resubscription it triggers
 * passes doOnSubscribe again and calls onBegin once more.
 */
package com.zero.network.manager;

import com.zero.network.Callback;
import com.zero.network.RetryWhenHandler;
import com.zero.network.retrofit.BaseSubscriber;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * Request Manager
 */
public class SingleRequestManagerBuilder<T> extends ARequestManagerBuilder
{
	private Observable<T> observable;

	public SingleRequestManagerBuilder api(Observable<T> observable)
	{
		this.observable = observable;
		return this;
	}

	@Override
	public SingleRequestManagerBuilder<T> isBlock(boolean isBlock)
	{
		super.isBlock(isBlock);
		return this;
	}

	public void callback(final Callback<T> callback)
	{
		final BaseSubscriber<T> subscriber = new BaseSubscriber<>(callback);
		// The bound observable replaces the field, so calling callback twice binds it twice and
		// subscribes again.
		observable = bindRxLifecycle(observable);
		// Blocking mode adds no scheduler, so this code does not move work off the calling thread.
		if(isBlock)
		{
			observable.doOnSubscribe(new Action0()
			{
				@Override
				public void call()
				{
					subscriber.onBegin();
				}
			}).retryWhen(new RetryWhenHandler(subscriber)).subscribe(subscriber);
		}
		else
		{
			// subscribeOn(main) below doOnSubscribe puts onBegin on the main thread, while
			// subscribeOn(io) moves subscription to the source onto io.
			observable
					.subscribeOn(Schedulers.io())
					.doOnSubscribe(new Action0()
					{
						@Override
						public void call()
						{
							subscriber.onBegin();
						}
					})
					.subscribeOn(AndroidSchedulers.mainThread())
					.unsubscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.retryWhen(new RetryWhenHandler(subscriber))
					.subscribe(subscriber);
		}
	}
}
