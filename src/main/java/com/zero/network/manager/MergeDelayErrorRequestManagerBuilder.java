/*
 * Merges several request observables into one stream and delivers it to a Callback through a
 * BaseSubscriber. api must run before callback, since callback merges the sources it stored. api
 * binds each source to the lifecycle, runs it on the io scheduler, delivers on the main thread and
 * gives it its own retry handler. mergeDelayError holds an error from one source until the others
 * finish.
 */
package com.zero.network.manager;

import com.zero.network.Callback;
import com.zero.network.RetryWhenHandler;
import com.zero.network.retrofit.BaseSubscriber;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * Request Manager
 */
public class MergeDelayErrorRequestManagerBuilder<T> extends ARequestManagerBuilder
{
	private Iterable<? extends Observable<? extends T>> sequences;

	@Override
	public MergeDelayErrorRequestManagerBuilder<T> isBlock(boolean isBlock)
	{
		super.isBlock(isBlock);
		return this;
	}

	public MergeDelayErrorRequestManagerBuilder api(Observable<T>... observables)
	{
		List<Observable<T>> list = new ArrayList<>();
		for(Observable<T> observable : observables)
		{
			observable = bindRxLifecycle(observable);
			list.add(observable.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryWhenHandler(new BaseSubscriber(null))));
		}
		this.sequences = list;
		return this;
	}

	public void callback(Callback<T> callback)
	{
		final BaseSubscriber<T> subscriber = new BaseSubscriber<>(callback);
		Observable<T> observable = Observable.mergeDelayError(sequences);
		observable = bindRxLifecycle(observable);
		// Blocking mode adds no scheduler here; only the per-source schedulers set in api apply.
		if(isBlock)
		{
			observable.doOnSubscribe(new Action0()
			{
				@Override
				public void call()
				{
					subscriber.onBegin();
				}
			}).subscribe(subscriber);
		}
		else
		{
			// The subscribeOn below doOnSubscribe puts onBegin on the main thread, while the
			// earlier subscribeOn(io) moves subscription to the sources onto io.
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
					.subscribe(subscriber);
		}
	}
}
