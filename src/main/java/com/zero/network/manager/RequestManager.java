/*
 * Hands out request builders for single, merged, zipped, upload and download requests, each given
 * the LifecycleProvider passed to the constructor. Every factory method creates its builder,
 * passes the stored provider to it and then sets the field to null. Only the first builder created
 * from one RequestManager receives the provider, and later ones receive null. Binding several
 * requests to a lifecycle therefore takes one RequestManager per request. The single and merge
 * builders start work only when their callback method is called.
 */
package com.zero.network.manager;

import com.trello.rxlifecycle.LifecycleProvider;
import com.zero.network.fileLoad.download.DownloadManagerBuilder;
import com.zero.network.fileLoad.download.entity.DownloadInfo;
import com.zero.network.fileLoad.upload.UploadManagerBuilder;
import com.zero.network.fileLoad.upload.entity.UploadInfo;
import com.zero.network.manager.zip.Zip2RequestManagerBuilder;
import com.zero.network.manager.zip.Zip3RequestManagerBuilder;
import com.zero.network.manager.zip.Zip4RequestManagerBuilder;
import com.zero.network.manager.zip.Zip5RequestManagerBuilder;
import com.zero.network.manager.zip.Zip6RequestManagerBuilder;
import com.zero.network.manager.zip.Zip7RequestManagerBuilder;
import com.zero.network.manager.zip.Zip8RequestManagerBuilder;
import com.zero.network.manager.zip.Zip9RequestManagerBuilder;

import rx.Observable;

/**
 * Request Manager
 *
 */
public class RequestManager
{
	//---------------------------------------------------------------------------------------------------
	//---------------------------------------newConstructedInstance---------------------------------------
	//---------------------------------------newConstructedInstance---------------------------------------
	//---------------------------------------newConstructedInstance---------------------------------------
	//---------------------------------------newConstructedInstance---------------------------------------
	//---------------------------------------newConstructedInstance---------------------------------------
	//---------------------------------------newConstructedInstance---------------------------------------

	private LifecycleProvider lifecycleProvider;

	/**
	 * The provider is kept only until the first factory call below, which passes it on and clears
	 * it.
	 */
	public RequestManager(LifecycleProvider lifecycleProvider)
	{
		this.lifecycleProvider = lifecycleProvider;
	}

	//---------------------------------------------------------------------------------------------------
	//-----------------------------------------------api-----------------------------------------------
	//-----------------------------------------------api-----------------------------------------------
	//-----------------------------------------------api-----------------------------------------------
	//-----------------------------------------------api-----------------------------------------------
	//-----------------------------------------------api-----------------------------------------------
	//-----------------------------------------------api-----------------------------------------------

	public <T> SingleRequestManagerBuilder<T> api(Observable<T> observable)
	{
		// The typed builder is kept in a variable because api returns the raw builder type; that
		// variable is what is returned.
		SingleRequestManagerBuilder<T> builder = new SingleRequestManagerBuilder<T>();
		builder.api(observable).setLifecycle(lifecycleProvider);
		// After this line a second factory call on this manager passes null to setLifecycle.
		lifecycleProvider = null;
		return builder;
	}

	@SafeVarargs
	public final <T> MergeDelayErrorRequestManagerBuilder<T> mergeDelayError(Observable<T>... observables)
	{
		MergeDelayErrorRequestManagerBuilder<T> builder = new MergeDelayErrorRequestManagerBuilder<T>();
		// api runs before setLifecycle, so the per-source binding inside api happens before this
		// provider reaches the builder; callback binds the merged stream again after it has
		// arrived.
		builder.api(observables).setLifecycle(lifecycleProvider);
		// Same clearing rule as in api, so a later call on this manager gets null.
		lifecycleProvider = null;
		return builder;
	}

	/**
	 * The zipApis overloads for two to nine sources pick the builder class by source count and
	 * pass the observables to its api in the same order.
	 */
	public <T1, T2> Zip2RequestManagerBuilder<T1, T2> zipApis(Observable<T1> observable1, Observable<T2> observable2)
	{
		Zip2RequestManagerBuilder<T1, T2> builder = new Zip2RequestManagerBuilder<T1, T2>();
		builder.api(observable1, observable2).setLifecycle(lifecycleProvider);
		// Clearing the field here means any later factory call on this manager passes null.
		lifecycleProvider = null;
		return builder;
	}

	/**
	 * Same hand-off as the two-source form; T1 to T3 keep each source's item type apart.
	 */
	public <T1, T2, T3> Zip3RequestManagerBuilder<T1, T2, T3> zipApis(Observable<T1> observable1, Observable<T2> observable2, Observable<T3> observable3)
	{
		Zip3RequestManagerBuilder<T1, T2, T3> builder = new Zip3RequestManagerBuilder<T1, T2, T3>();
		builder.api(observable1, observable2, observable3).setLifecycle(lifecycleProvider);
		lifecycleProvider = null;
		return builder;
	}

	/**
	 * Four-source form; the builder class matches the number of observables passed.
	 */
	public <T1, T2, T3, T4> Zip4RequestManagerBuilder<T1, T2, T3, T4> zipApis(Observable<T1> observable1, Observable<T2> observable2, Observable<T3> observable3, Observable<T4> observable4)
	{
		Zip4RequestManagerBuilder<T1, T2, T3, T4> builder = new Zip4RequestManagerBuilder<T1, T2, T3, T4>();
		builder.api(observable1, observable2, observable3, observable4).setLifecycle(lifecycleProvider);
		lifecycleProvider = null;
		return builder;
	}

	/**
	 * Five-source form, following the same create, hand-off and clear order.
	 */
	public <T1, T2, T3, T4, T5> Zip5RequestManagerBuilder<T1, T2, T3, T4, T5> zipApis(Observable<T1> observable1, Observable<T2> observable2, Observable<T3> observable3, Observable<T4> observable4, Observable<T5> observable5)
	{
		Zip5RequestManagerBuilder<T1, T2, T3, T4, T5> builder = new Zip5RequestManagerBuilder<T1, T2, T3, T4, T5>();
		builder.api(observable1, observable2, observable3, observable4, observable5).setLifecycle(lifecycleProvider);
		lifecycleProvider = null;
		return builder;
	}

	/**
	 * Six-source form, following the same order.
	 */
	public <T1, T2, T3, T4, T5, T6> Zip6RequestManagerBuilder<T1, T2, T3, T4, T5, T6> zipApis(Observable<T1> observable1, Observable<T2> observable2, Observable<T3> observable3, Observable<T4> observable4, Observable<T5> observable5, Observable<T6> observable6)
	{
		Zip6RequestManagerBuilder<T1, T2, T3, T4, T5, T6> builder = new Zip6RequestManagerBuilder<T1, T2, T3, T4, T5, T6>();
		builder.api(observable1, observable2, observable3, observable4, observable5, observable6).setLifecycle(lifecycleProvider);
		lifecycleProvider = null;
		return builder;
	}

	/**
	 * Seven-source form, following the same order.
	 */
	public <T1, T2, T3, T4, T5, T6, T7> Zip7RequestManagerBuilder<T1, T2, T3, T4, T5, T6, T7> zipApis(Observable<T1> observable1, Observable<T2> observable2, Observable<T3> observable3, Observable<T4> observable4, Observable<T5> observable5, Observable<T6> observable6, Observable<T7> observable7)
	{
		Zip7RequestManagerBuilder<T1, T2, T3, T4, T5, T6, T7> builder = new Zip7RequestManagerBuilder<T1, T2, T3, T4, T5, T6, T7>();
		builder.api(observable1, observable2, observable3, observable4, observable5, observable6, observable7).setLifecycle(lifecycleProvider);
		lifecycleProvider = null;
		return builder;
	}

	/**
	 * Eight-source form, following the same order.
	 */
	public <T1, T2, T3, T4, T5, T6, T7, T8> Zip8RequestManagerBuilder<T1, T2, T3, T4, T5, T6, T7, T8> zipApis(Observable<T1> observable1, Observable<T2> observable2, Observable<T3> observable3, Observable<T4> observable4, Observable<T5> observable5, Observable<T6> observable6, Observable<T7> observable7, Observable<T8> observable8)
	{
		Zip8RequestManagerBuilder<T1, T2, T3, T4, T5, T6, T7, T8> builder = new Zip8RequestManagerBuilder<T1, T2, T3, T4, T5, T6, T7, T8>();
		builder.api(observable1, observable2, observable3, observable4, observable5, observable6, observable7, observable8).setLifecycle(lifecycleProvider);
		lifecycleProvider = null;
		return builder;
	}

	/**
	 * Nine-source form, the largest the manager offers; more sources need mergeDelayError, which
	 * takes any number of observables of one type.
	 */
	public <T1, T2, T3, T4, T5, T6, T7, T8, T9> Zip9RequestManagerBuilder<T1, T2, T3, T4, T5, T6, T7, T8, T9> zipApis(Observable<T1> observable1, Observable<T2> observable2, Observable<T3> observable3, Observable<T4> observable4, Observable<T5> observable5, Observable<T6> observable6, Observable<T7> observable7, Observable<T8> observable8, Observable<T9> observable9)
	{
		Zip9RequestManagerBuilder<T1, T2, T3, T4, T5, T6, T7, T8, T9> builder = new Zip9RequestManagerBuilder<T1, T2, T3, T4, T5, T6, T7, T8, T9>();
		builder.api(observable1, observable2, observable3, observable4, observable5, observable6, observable7, observable8, observable9).setLifecycle(lifecycleProvider);
		lifecycleProvider = null;
		return builder;
	}

	//---------------------------------------------------------------------------------------------------
	//-----------------------------------------------upload-----------------------------------------------
	//-----------------------------------------------upload-----------------------------------------------
	//-----------------------------------------------upload-----------------------------------------------
	//-----------------------------------------------upload-----------------------------------------------
	//-----------------------------------------------upload-----------------------------------------------
	//-----------------------------------------------upload-----------------------------------------------

	public <T> UploadManagerBuilder<T> upload(UploadInfo<T> uploadInfo)
	{
		// The UploadInfo goes through api first, then the provider through setLifecycle.
		UploadManagerBuilder<T> builder = new UploadManagerBuilder<T>();
		builder.api(uploadInfo).setLifecycle(lifecycleProvider);
		// Clearing here means a later factory call on this manager passes null.
		lifecycleProvider = null;
		return builder;
	}

	//---------------------------------------------------------------------------------------------------
	//-----------------------------------------------download-----------------------------------------------
	//-----------------------------------------------download-----------------------------------------------
	//-----------------------------------------------download-----------------------------------------------
	//-----------------------------------------------download-----------------------------------------------
	//-----------------------------------------------download-----------------------------------------------
	//-----------------------------------------------download-----------------------------------------------

	public DownloadManagerBuilder download(DownloadInfo downloadInfo)
	{
		// The DownloadInfo is passed to the constructor and the provider through
		// setLifecycleProvider, whose DownloadManagerBuilder result is what this method returns.
		DownloadManagerBuilder builder = new DownloadManagerBuilder(downloadInfo).setLifecycleProvider(lifecycleProvider);
		// Same clearing rule as the other factory methods.
		lifecycleProvider = null;
		return builder;
	}
}
