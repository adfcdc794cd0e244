/*
 * Builds a multipart upload from an UploadInfo. callback sums the file sizes, wraps each file in a
 * FileBody keyed by its form part name, and subscribes to the request that the UploadInfo builds
 * from those parts. As OkHttp writes each FileBody, onWritten adds the bytes to a running count.
 * It then posts percent, bytes, bytes per second, elapsed time and a done flag to the callback on
 * the main thread. api must be called before callback.
 */
package com.zero.network.fileLoad.upload;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.zero.network.fileLoad.callback.UploadCallback;
import com.zero.network.fileLoad.upload.entity.UploadInfo;
import com.zero.network.manager.ARequestManagerBuilder;
import com.zero.network.retrofit.BaseSubscriber;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * Sends the files of an UploadInfo as form parts (one per file, named by its param name) and
 * reports the bytes written to the UploadCallback on the main thread.
 */
public class UploadManagerBuilder<T> extends ARequestManagerBuilder {

    private UploadInfo<? extends T> uploadInfo;
    private UploadCallback<T> callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long total;
    private long written;
    private long startTime;

    public UploadManagerBuilder api(UploadInfo<? extends T> uploadInfo) {
        this.uploadInfo = uploadInfo;
        return this;
    }

    public void callback(UploadCallback<T> callback) {
        this.callback = callback;
        HashMap<String, RequestBody> params = new HashMap<>();
        for (UploadInfo.FileAndParamName item : uploadInfo.files) {
            total += item.file.length();
            // The part name carries the file name, so each part goes as a file of the form.
            params.put(item.paramName + "\"; filename=\"" + item.file.getName(), new FileBody(item.file));
        }
        final BaseSubscriber<T> subscriber = new BaseSubscriber<>(callback);
        // Start of the elapsed time used for the rate; elapsedRealtime is not moved by clock
        // changes.
        startTime = SystemClock.elapsedRealtime();
        // doOnSubscribe sits below the later subscribeOn(mainThread), so onBegin runs on the main
        // thread before the request moves to io.
        bindRxLifecycle((Observable<T>) uploadInfo.getApi(params))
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

    private void onWritten(long bytes) {
        written += bytes;
        // The count is copied because the posted task runs later, when more bytes may have been
        // written.
        final long current = written;
        final long time = SystemClock.elapsedRealtime() - startTime;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Example: 500000 of 1000000 bytes after 2000 ms gives 50 percent and 250000 bytes
                // per second; Math.max keeps the divisor at least 1 ms.
                callback.onProgress((int) (current * 100 / total), current, total, current * 1000 / Math.max(time, 1), time, current >= total);
            }
        });
    }

    private class FileBody extends RequestBody {
        private final File file;

        FileBody(File file) {
            this.file = file;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("application/octet-stream");
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            try (Source source = Okio.source(file)) {
                long read;
                // Each chunk is emitted to the network sink before it is counted, so progress
                // follows bytes handed on rather than bytes read.
                while ((read = source.read(sink.buffer(), 8192)) != -1) {
                    sink.emit();
                    onWritten(read);
                }
            }
        }
    }
}
