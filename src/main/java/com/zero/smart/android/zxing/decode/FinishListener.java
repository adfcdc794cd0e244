/*
 * Finishes the given activity when a dialog button is clicked, when the dialog is cancelled, or
 * when it is run as a Runnable; both dialog callbacks simply delegate to run.
 */
package com.zero.smart.android.zxing.decode;

import android.app.Activity;
import android.content.DialogInterface;

public final class FinishListener implements
        DialogInterface.OnClickListener, DialogInterface.OnCancelListener, Runnable {

    private final Activity mActivityToFinish;

    public FinishListener(Activity activityToFinish) {
        this.mActivityToFinish = activityToFinish;
    }

    public void onCancel(DialogInterface dialogInterface) {
        run();
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        run();
    }

    public void run() {
        mActivityToFinish.finish();
    }
}
