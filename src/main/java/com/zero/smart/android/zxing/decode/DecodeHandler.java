/*
 * Decodes camera frames for barcodes on the looper thread this handler runs on. A decode message's
 * frame is rotated 90 degrees clockwise into a reused buffer. A MultiFormatReader limited to QR,
 * Code 39, Code 93 and Code 128 then scans it, and the activity's capture handler gets
 * decode_succeeded with the Result or decode_failed. A quit message stops the looper.
 */
package com.zero.smart.android.zxing.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zero.smart.android.R;
import com.zero.smart.android.activity.QrCodeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;

final class DecodeHandler extends Handler {

    private final QrCodeActivity mActivity;
    private final MultiFormatReader mMultiFormatReader;
    /**
     * Reallocated only when null or too small for width*height, so it is reused across frames and
     * can be longer than the current frame.
     */
    private       byte[]           mRotatedData;
    private final Map<DecodeHintType, Object> mHints;

    DecodeHandler(QrCodeActivity activity) {
        this.mActivity = activity;
        mMultiFormatReader = new MultiFormatReader();

        mHints = new Hashtable<>();
        mHints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        mHints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);

        Collection<BarcodeFormat> decodeFormats = new ArrayList<>();
        decodeFormats.add(BarcodeFormat.QR_CODE);
        decodeFormats.add(BarcodeFormat.CODE_39);
        decodeFormats.add(BarcodeFormat.CODE_93);
        decodeFormats.add(BarcodeFormat.CODE_128);
        mHints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
    }

    @Override
    public void handleMessage(Message message) {

        switch (message.what) {

            case R.id.decode:
                // obj is the frame, arg1 its width, arg2 its height.
                decode((byte[]) message.obj, message.arg1, message.arg2);
                break;

            case R.id.quit:
                Looper looper = Looper.myLooper();
                if (looper != null) {
                    looper.quit();
                }
                break;

            default:
                break;
        }

    }

    private void decode(byte[] imgData, int width, int height) {

        if (mRotatedData == null) {
            mRotatedData = new byte[width * height];
        } else if (mRotatedData.length < width * height) {
            mRotatedData = new byte[width * height];
        }

        // Without zeroing, bytes that a short frame never writes would keep the previous frame's
        // pixels.
        Arrays.fill(mRotatedData, (byte) 0);

        // rotate the frame by 90 degrees clockwise
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {

                int index = y * width + x;

                // Once the input runs out, this ends each remaining row at its first pixel.
                if (index >= imgData.length) {
                    break;
                }

                // Pixel (x, y) goes to row x, column height-1-y; with width 4 and height 3, (0,0)
                // lands at 2 and (3,2) at 9.
                mRotatedData[x * height + height - y - 1] = imgData[index];
            }
        }

        Result rawResult = null;
        try {
            // Dimensions are swapped to describe the rotated frame.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(mRotatedData, height, width, 0, 0, height, width, false);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            rawResult = mMultiFormatReader.decode(bitmap, mHints);
        } catch (ReaderException re) {
            // no code found in this frame; reported as decode_failed below
        } finally {
            // Runs after every attempt, so no reader state carries into the next frame.
            mMultiFormatReader.reset();
        }

        if (rawResult != null) {
            Message message = Message.obtain(mActivity.getCaptureActivityHandler(), R.id.decode_succeeded, rawResult);
            message.sendToTarget();
        } else {
            Message message = Message.obtain(mActivity.getCaptureActivityHandler(), R.id.decode_failed);
            message.sendToTarget();
        }
    }
}
