package com.zero.smart.android.zxing.decode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zero.smart.android.R;

/**
 * The scan screen's dialogs.
 */
public class DecodeManager {

    /**
     * The camera cannot be used: the dialog closes the screen however it is left.
     */
    public void showPermissionDeniedDialog(Activity activity) {
        // One listener serves both the button and a cancel (back key or outside touch), so every
        // way out finishes the activity.
        FinishListener finishListener = new FinishListener(activity);
        new AlertDialog.Builder(activity)
                .setMessage(R.string.qr_code_permission_denied)
                .setPositiveButton(R.string.sure_text, finishListener)
                .setOnCancelListener(finishListener)
                .show();
    }

    /**
     * No code in what was scanned: the scan goes on once the dialog is left.
     */
    public void showCouldNotReadQrCodeFromScanner(Context context, final OnRefreshCameraListener listener) {
        // The button and a cancel both resume scanning, so leaving the dialog never leaves the
        // scan stopped.
        new AlertDialog.Builder(context)
                .setMessage(R.string.qr_code_could_not_read)
                .setPositiveButton(R.string.sure_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.refresh();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.refresh();
                    }
                })
                .show();
    }

    public interface OnRefreshCameraListener {
        void refresh();
    }
}
