/*
 * Shows an update prompt with a title, a tip text, and cancel and confirm buttons. The layout is
 * built once in the constructor at a fixed width. setTitle and setTip only change text. Confirm
 * closes the dialog and then calls the listener given through setPosOnClickListener.
 */
package com.zero.smart.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zero.base.util.DensityUtils;
import com.zero.smart.android.R;

/**
 * 版本更新提示
 */
public class UpdateDialog extends Dialog {
    private TextView tvTitle;
    private TextView tvTip;
    private PosOnClickListener posOnClickListener;

    public UpdateDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
        // Inflated without a parent; its width and height come from the params passed to
        // setContentView below.
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);

        tvTitle = contentView.findViewById(R.id.tv_title);
        tvTip = contentView.findViewById(R.id.tv_tip);

        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; no listener is told.
                dismiss();
            }
        });

        // The dialog closes before the listener runs; the listener must be set before a tap.
        contentView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                posOnClickListener.confirm();
            }
        });

        // Same width as CommonDialog: the screen less 104dp.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DensityUtils.getScreenWidth(context)
                - DensityUtils.dp2px(context, 104.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        super.setContentView(contentView, layoutParams);
    }

    @Override
    public void setTitle(int resId) {
        // Takes a string resource id and sets only the layout's title text; the dialog window's
        // own title is left unset.
        tvTitle.setText(resId);
    }

    public void setTip(int resId) {
        tvTip.setText(resId);
    }

    public void setPosOnClickListener(PosOnClickListener posOnClickListener) {
        this.posOnClickListener = posOnClickListener;
    }

    public interface PosOnClickListener {
        /**
         * 确定更新
         */
        void confirm();
    }
}
