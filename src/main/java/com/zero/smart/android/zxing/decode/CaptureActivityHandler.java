package com.zero.smart.android.zxing.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.Result;
import com.zero.smart.android.R;
import com.zero.smart.android.activity.QrCodeActivity;
import com.zero.smart.android.zxing.camera.CameraManager;

import java.util.concurrent.CountDownLatch;

/**
 * The scan loop on the main thread: starts the preview and a decode thread, asks the camera for
 * one frame at a time for the decoder, and hands a decoded code to the activity.
 */
public final class CaptureActivityHandler extends Handler {

    private final QrCodeActivity mActivity;
    private final Thread mDecodeThread;
    private DecodeHandler mDecodeHandler;
    /** True while a frame is on its way to the decoder. */
    private boolean mDecoding;

    public CaptureActivityHandler(final QrCodeActivity activity) {
        // Main looper, so decode results and the activity callback run on the UI thread.
        super(Looper.getMainLooper());
        mActivity = activity;
        // The latch holds the constructor until mDecodeHandler exists; otherwise the first frame
        // request could go to a null handler.
        final CountDownLatch ready = new CountDownLatch(1);
        mDecodeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The looper must be prepared on this thread before its handler is made.
                Looper.prepare();
                mDecodeHandler = new DecodeHandler(activity);
                ready.countDown();
                Looper.loop();
            }
        }, "decode");
        mDecodeThread.start();
        try {
            ready.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // restartPreviewAndDecode starts the preview again; CameraManager ignores a second start.
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        // Either result clears mDecoding. A failure asks for the next frame at once; a success
        // stops the loop until restartPreviewAndDecode is called.
        if (message.what == R.id.decode_succeeded) {
            mDecoding = false;
            mActivity.handleDecode((Result) message.obj);
        } else if (message.what == R.id.decode_failed) {
            mDecoding = false;
            restartPreviewAndDecode();
        }
    }

    /**
     * Stops the preview and the decode thread and waits for it, so no frame result comes after.
     */
    public void quitSynchronously() {
        // The preview stops first, so no new frame goes to the decoder while it quits.
        CameraManager.get().stopPreview();
        Message.obtain(mDecodeHandler, R.id.quit).sendToTarget();
        try {
            // Waits for the decode loop to end; results it posted before that are removed below.
            mDecodeThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    /**
     * Asks for the next frame to decode, unless one is on its way.
     */
    public void restartPreviewAndDecode() {
        // mDecoding keeps at most one frame in flight.
        if (!mDecoding) {
            mDecoding = true;
            CameraManager.get().startPreview();
            CameraManager.get().requestPreviewFrame(mDecodeHandler, R.id.decode);
        }
    }
}
