/*
 * Downloads one file described by a DownloadInfo whose state field ties the steps together.
 * onStart sets it to downloading and subscribes on an io thread, save streams the body to disk,
 * and onStop sets it to paused and unsubscribes. save and fail report only while the state is
 * still downloading, so a paused task reports neither success nor failure, and only the first
 * failure is posted. Progress reports are held to one per 300 ms except the done one, and every
 * callback is posted to the main looper.
 */
package com.zero.network.fileLoad.download;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.trello.rxlifecycle.LifecycleProvider;
import com.zero.network.fileLoad.callback.IDownloadCallback;
import com.zero.network.fileLoad.download.entity.DownLoadResponseBody;
import com.zero.network.fileLoad.download.entity.DownloadInfo;
import com.zero.network.fileLoad.service.FileLoadService;
import com.zero.network.retrofit.ZERORetrofit;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * Downloads info.url into fileSavePath/fileName on an io thread; progress, success and failure
 * reach the callback on the main thread. onStop pauses the task and cancels the request.
 */
public class DownloadHelper implements ILoad {

    /**
     * Smallest gap between progress reports; a report with done set skips this check.
     */
    private static final long REFRESH_INTERVAL_MS = 300;

    private final DownloadInfo info;
    private final IDownloadCallback callback;
    private final LifecycleProvider provider;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Subscription subscription;

    public DownloadHelper(DownloadInfo info, IDownloadCallback callback, LifecycleProvider provider) {
        this.info = info;
        this.callback = callback;
        this.provider = provider;
    }

    @Override
    public void onStart() {
        // The body reads nothing while the task is waiting or paused.
        info.state = DownloadInfo.STATE_DOWNLOADING;
        info.progress = 0;
        Observable<ResponseBody> observable = ZERORetrofit.getInstance().createDownload(FileLoadService.class).download(info.url);
        if (provider != null) {
            // Bound to the screen, the request ends when the screen is destroyed; with a null
            // provider it lasts until onStop or its own end.
            observable = observable.compose(provider.<ResponseBody>bindToLifecycle());
        }
        // unsubscribeOn moves the unsubscribe work onto an io thread instead of the caller's.
        subscription = observable.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).subscribe(new Subscriber<ResponseBody>() {
            @Override
            public void onNext(ResponseBody body) {
                try {
                    save(body);
                } catch (IOException e) {
                    fail(e.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                fail(e.getMessage());
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    @Override
    public void onStop() {
        info.state = DownloadInfo.STATE_PAUSE;
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    private void save(ResponseBody body) throws IOException {
        info.fileLength = body.contentLength();
        final File file = new File(info.fileSavePath, info.fileName);
        // If the folders cannot be made, opening the file below throws and the task fails through
        // onNext's catch.
        file.getParentFile().mkdirs();
        DownLoadResponseBody progressBody = new DownLoadResponseBody(info, body, new DownLoadResponseBody.DownLoadBodyListener() {
            @Override
            public void onProgress(final long progress, final long total, final boolean done) {
                long now = SystemClock.elapsedRealtime();
                if (!done && now - info.refreshTime < REFRESH_INTERVAL_MS) {
                    return;
                }
                info.refreshTime = now;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Percent is a whole number: 512 of 2048 bytes gives "25"; a length of 0
                        // or less gives "0".
                        callback.onProgress(String.valueOf(total > 0 ? progress * 100 / total : 0), progress, total, done);
                    }
                });
            }

            @Override
            public void onFailed(String errorInfo) {
                fail(errorInfo);
            }
        });
        // The body's source ends at the end of the file or once paused, and throws on a read
        // error; with a known length no read is made past the end, so done is reported once.
        Source source = progressBody.source();
        Buffer buffer = new Buffer();
        try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
            // With a known length the loop stops once progress reaches it; with an unknown length
            // it reads until the source returns no bytes.
            while ((info.fileLength <= 0 || info.progress < info.fileLength) && source.read(buffer, 8192) > 0) {
                sink.write(buffer, buffer.size());
            }
        } finally {
            // The response is closed even when writing throws; the exception then reaches onNext's
            // catch.
            body.close();
        }
        // A pause during the loop leaves the state paused, so no success is posted.
        if (info.state == DownloadInfo.STATE_DOWNLOADING) {
            info.state = DownloadInfo.STATE_FINISH;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(file.getAbsolutePath());
                }
            });
        }
    }

    private void fail(final String msg) {
        // A paused task was cancelled on purpose; only a running one fails.
        if (info.state != DownloadInfo.STATE_DOWNLOADING) {
            return;
        }
        info.state = DownloadInfo.STATE_ERROR;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(msg);
            }
        });
    }
}
