/*
 * Edits a nickname in a fixed-width dialog. Cancel dismisses. Save trims the text and passes it to
 * the SaveNicknameListener only if something is left; otherwise it shows a prompt toast. Save
 * never dismisses, so closing is up to the listener.
 */
package com.zero.smart.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zero.base.util.ToastUtils;
import com.zero.smart.android.R;

public class ModifyNickNameDialog extends Dialog {
    private EditText etNickname;
    private TextView tvCancel;
    private TextView tvSave;
    /**
     * Must be set before Save is tapped with non-empty text, since it is called without a null
     * check.
     */
    private SaveNicknameListener saveNicknameListener;

    public ModifyNickNameDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_modify_nickname, null);
        etNickname = contentView.findViewById(R.id.et_nickname);
        tvCancel = contentView.findViewById(R.id.tv_cancel);
        tvSave = contentView.findViewById(R.id.tv_save);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String customerName = etNickname.getText().toString().trim();
                // Whitespace-only input such as "   " trims to empty and gets the toast instead of
                // reaching the listener.
                if (!TextUtils.isEmpty(customerName)) {
                    saveNicknameListener.saveNickname(customerName);
                } else {
                    ToastUtils.toast(context, R.string.save_nickname_prompt);
                }
            }
        });

        // Width comes from the cust_dialog_width dimension resource in pixels; height wraps the
        // content.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(getContext().getResources().getDimensionPixelSize(R.dimen.cust_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT);
        super.setContentView(contentView, layoutParams);
    }

    public void setSaveNicknameListener(SaveNicknameListener saveNicknameListener) {
        this.saveNicknameListener = saveNicknameListener;
    }

    public interface SaveNicknameListener {
        /**
         * 修改昵称接口监听
         * @param nickname
         */
        void saveNickname(String nickname);
    }
}
