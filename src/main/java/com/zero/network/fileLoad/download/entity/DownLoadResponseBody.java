/*
 * Wraps an OkHttp ResponseBody so that reading its data also counts the download's progress.
 * source() wraps the inner source once in a forwarding source and buffers it. Each read adds its
 * byte count to DownloadInfo.progress and reports it against fileLength to a listener. Read errors
 * go to the listener before they are rethrown. The three-argument constructor supplies the info
 * and listener that these reads use.
 */
package com.zero.network.fileLoad.download.entity;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 继承于ResponseBody的自定义包装类
 */
public class DownLoadResponseBody extends ResponseBody {

    private ResponseBody mResponseBody;
    private BufferedSource bufferedSource;
    private DownLoadBodyListener downLoadBodyListener;
    private DownloadInfo downloadInfo;

    public DownLoadResponseBody(ResponseBody responseBody) {
        this.mResponseBody = responseBody;
    }

    public DownLoadResponseBody(DownloadInfo downloadInfo, ResponseBody responseBody, DownLoadBodyListener downLoadBodyListener) {
        this.downloadInfo = downloadInfo;
        this.mResponseBody = responseBody;
        this.downLoadBodyListener = downLoadBodyListener;
    }

    @Override
    public MediaType contentType() {
        return mResponseBody.contentType();
    }

    @Override
    public long contentLength() {
        return mResponseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Cached so that every caller shares one buffer; a second buffer over the same source
        // would miss bytes the first had already read ahead.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(mResponseBody.source()));
        }
        return bufferedSource;
    }

    public Source source(Source source) {
        return new ForwardingSource(source) {
            long bytesRead = 0;
            long totalLength = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                // While paused or waiting, reads return 0 without touching the network, so
                // progress stays where it is.
                if (downloadInfo.state == DownloadInfo.STATE_PAUSE
                        || downloadInfo.state == DownloadInfo.STATE_WAITING) {
                    bytesRead = 0;
                    return bytesRead;
                }
                try {
                    bytesRead = super.read(sink, byteCount);
                } catch (Exception e) {
                    bytesRead = 0;
                    // onFailed always gets a string, empty when the exception has no message.
                    if (e.getMessage() != null) {
                        notifyListener(e.getMessage());
                    } else {
                        notifyListener("");
                    }
                    e.printStackTrace();
                    // The failure reaches the caller as well, so it stops reading the broken stream.
                    throw e;
                }
                // read() returns the number of bytes read, or -1 if this source is exhausted, which
                // is passed on and not counted.
                if (bytesRead == -1) return bytesRead;
                // Counts only the bytes read through this wrapper.
                totalLength = totalLength + bytesRead;

                // Progress is cumulative on the shared info: if it held 500 and this read returns
                // 100, it becomes 600.
                downloadInfo.progress += bytesRead;

                notifyListener(downloadInfo.progress, downloadInfo.fileLength);
                return bytesRead;
            }
        };
    }

    private void notifyListener(final long bytesRead, final long contentLength) {
        // done is true once progress reaches fileLength, e.g. 1000 of 1000; while fileLength is
        // still 0, the first counted read already reports done.
        downLoadBodyListener.onProgress(bytesRead, contentLength, bytesRead >= contentLength);
    }

    private void notifyListener(String message) {
        downLoadBodyListener.onFailed(message);
    }

    /**
     * Receives running totals and failure messages from the wrapped source.
     */
    public interface DownLoadBodyListener {
        void onProgress(long progress, long total, boolean done);

        void onFailed(String errorInfo);
    }

}
