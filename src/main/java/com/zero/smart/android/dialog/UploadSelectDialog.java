/*
 * Offers a bottom-anchored choice between camera, photo album and cancel. The constructor
 * positions the window and lets an outside touch close it. onCreate inflates the layout and routes
 * the three views to this dialog's onClick, which closes the dialog and, for camera or photo, then
 * calls the matching CallbackEvent method.
 */
package com.zero.smart.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zero.smart.android.R;

/**
 * @Description
 * 相机或相册对话框
 *
 */
public class UploadSelectDialog extends Dialog implements View.OnClickListener{

    public CallbackEvent event;
    private TextView camera, photo, cancel; //调用相机，相册，取消的控件
    public UploadSelectDialog(Context context,  CallbackEvent event) {
        super(context, R.style.DialogFullscreen);
        this.event = event;
        this.setCanceledOnTouchOutside(true);//外部触摸关闭
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // With bottom gravity, this y offset raises the window 20 pixels above the bottom edge.
        layoutParams.y = 20;
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER);
        dialogWindow.setAttributes(layoutParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_upload_select);
        initView();
    }

    /**
     * 控件的绑定
     */
    private void initView() {
        camera = findViewById(R.id.camera);
        camera.setOnClickListener(this);
        photo = findViewById(R.id.photo);
        photo.setOnClickListener(this);
        cancel = findViewById(R.id.camal);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera:               //调用相机
                // Dismissal comes before the callback, so the dialog is already closing when the
                // camera or album action starts.
                dismiss();
                event.camera();
                break;
            case R.id.photo:                //调用相册
                dismiss();
                event.photo();
                break;
            // Cancel triggers no callback, and clicks from any other view id are ignored.
            case R.id.camal:                //取消
                dismiss();
                break;
        }
    }

    public interface CallbackEvent{
        /**
         *
         * 调用相机
         */
        void camera();
        /**
         *
         * 调用相册
         */
        void photo();
    }
}
