/*
 * Modal dialog built from the confirm_dialog layout, with a title, a message, and either a
 * sure/cancel pair or a single ok button chosen by ConfirmDialogTypeEnum in the constructor. Each
 * button dismisses the dialog and then calls the matching ConfirmOnClickListener method. The
 * setters change texts from string resources after construction.
 */
package com.zero.smart.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zero.smart.android.R;

/**
 *  通用dialog，包含确定和取消
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private TextView tvTitleText;
    private TextView tvContentText;
    private Button btnSure;
    private Button btnCancel;
    private Button btnOk;

    private View viewLine;

    private ConfirmOnClickListener confirmOnClickListener;

    public ConfirmDialog(@NonNull Context context, ConfirmDialogTypeEnum confirmDialogTypeEnum) {
        super(context, R.style.confirmDialogStyle);
        setContentView(R.layout.confirm_dialog);

        tvTitleText = findViewById(R.id.tv_dialog_title);
        tvContentText = findViewById(R.id.tv_dialog_content);
        btnSure = findViewById(R.id.bt_dialog_sure);
        btnCancel = findViewById(R.id.bt_dialog_cancel);
        btnOk = findViewById(R.id.bt_dialog_ok);
        viewLine = findViewById(R.id.bt_dialog_line);

        btnSure.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);

        // Types are matched by their int value; a type that matches neither branch leaves every
        // button at the layout's own visibility.
        if (ConfirmDialogTypeEnum.DIALOG_TYPE_SURE_CANCEL.getValue() == confirmDialogTypeEnum.getValue()) {
            btnSure.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);

            btnOk.setVisibility(View.GONE);
        } else if (ConfirmDialogTypeEnum.DIALOG_TYPE_OK.getValue() == confirmDialogTypeEnum.getValue()) {
            btnSure.setVisibility(View.GONE);
            btnCancel.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);

            btnOk.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // The listener is used without a null check, so setConfirmOnClickListener must be called
        // before any button is clicked. dismiss runs first, so each callback runs after the dialog
        // has started closing.
        switch (view.getId()) {
            case R.id.bt_dialog_sure:
                Log.e("yee", "dialog click sure");
                dismiss();
                confirmOnClickListener.onSure();
                break;

            case R.id.bt_dialog_cancel:
                Log.e("yee", "dialog click cancel");
                dismiss();
                confirmOnClickListener.onCancel();
                break;

            case R.id.bt_dialog_ok:
                Log.e("yee", "dialog click ok");
                dismiss();
                confirmOnClickListener.onOk();
                break;

        }
    }

    public interface ConfirmOnClickListener {
        void onSure();
        void onCancel();
        void onOk();
    }

    public void setConfirmOnClickListener(ConfirmOnClickListener confirmOnClickListener) {
        this.confirmOnClickListener = confirmOnClickListener;
    }

    public void setDialogTitle(int resId) {
        // Non-positive ids mean no title. An empty title becomes INVISIBLE and keeps its space,
        // while empty content below becomes GONE and collapses.
        if (resId > 0) {
            tvTitleText.setText(resId);
            tvTitleText.setVisibility(View.VISIBLE);
        } else {
            tvTitleText.setText("");
            tvTitleText.setVisibility(View.INVISIBLE);
        }
    }

    public void setDialogContent(int resId) {
        if (resId > 0) {
            tvContentText.setText(resId);
            tvContentText.setVisibility(View.VISIBLE);
        } else {
            tvContentText.setText("");
            tvContentText.setVisibility(View.GONE);
        }
    }

    /**
     * resId must be a valid string resource; unlike the title and content setters, this one has no
     * check for non-positive ids.
     */
    public void setDialogSure(int resId) {
        btnSure.setText(resId);
    }

    public void setDialogCancel(int resId) {
        btnCancel.setText(resId);
    }

    public void setDialogOk(int resId) {
        btnOk.setText(resId);
    }

}
