/*
 * Shows a titled dialog with one text field, where the title and button labels are set by resource
 * id and the text can be prefilled. Cancel only dismisses. Save hides the keyboard and passes the
 * trimmed text, even if empty, to the PosOnClickListener without dismissing, so closing is left to
 * the listener.
 */
package com.zero.smart.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zero.base.util.DensityUtils;
import com.zero.smart.android.R;

public class CommonDialog  extends Dialog {
    private EditText etNickname;
    private TextView tvCancel;
    private TextView tvSave;
    private TextView tvTitle;
    /**
     * Must be set before Save is tapped, since the Save handler calls it without a null check.
     */
    private PosOnClickListener posOnClickListener;

    public CommonDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_modify_nickname, null);

        tvTitle = contentView.findViewById(R.id.tv_title);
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
                InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Closes the soft keyboard attached to the text field before the text is handed
                // off.
                imm.hideSoftInputFromWindow(etNickname.getWindowToken(), 0);
                String customerName = etNickname.getText().toString().trim();
                posOnClickListener.saveNickname(customerName);
            }
        });

        // Width is the screen width minus 104dp; for example, 1080px at density 3 gives 1080 − 312
        // = 768px. Height wraps the content.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DensityUtils.getScreenWidth(context)
                - DensityUtils.dp2px(context, 104.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        super.setContentView(contentView, layoutParams);

    }

    @Override
    public void setTitle(int resId) {
        tvTitle.setText(resId);
    }

    public void setLeftBtn(int resId) {
        tvCancel.setText(resId);
    }

    public void setRightBtn(int resId) {
        tvSave.setText(resId);
    }

    public void setContent(String content) {
        // Null or empty content leaves the field unchanged; otherwise the cursor goes after the
        // last character.
        if (!TextUtils.isEmpty(content)) {
            etNickname.setText(content);
            etNickname.setSelection(content.length());
        }
    }

    public void setPosOnClickListener(PosOnClickListener posOnClickListener) {
        this.posOnClickListener = posOnClickListener;
    }

    public interface PosOnClickListener {
        /**
         * 保存
         * @param nickname
         */
        void saveNickname(String nickname);
    }
}
