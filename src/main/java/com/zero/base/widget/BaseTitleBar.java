package com.zero.base.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zero.smart.android.R;

/**
 * A screen's title bar: a back area on the left (id rl_back), the title in the middle and a text
 * or image area on the right (id rl_operation). Until a listener is set, the back area finishes
 * the activity the bar is in; a click on the right area reaches its listener with the view id
 * rl_operation.
 */
public class BaseTitleBar extends RelativeLayout {
    private View rlBack;
    private TextView tvLeft;
    private TextView tvTitle;
    private View rlOperation;
    private TextView tvRight;
    private ImageView ivRight;
    private View bottomLine;

    public BaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With this as root, the inflated children are attached straight to the bar.
        LayoutInflater.from(context).inflate(R.layout.base_title_bar, this);
        rlBack = findViewById(R.id.rl_back);
        tvLeft = findViewById(R.id.base_tv_left);
        tvTitle = findViewById(R.id.base_tv_title);
        rlOperation = findViewById(R.id.rl_operation);
        tvRight = findViewById(R.id.base_tv_right);
        ivRight = findViewById(R.id.base_iv_right);
        bottomLine = findViewById(R.id.base_bottom_line);
        // The default back action. A non-null listener from setLeftText replaces it for good.
        rlBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the bar's context is not itself an Activity, such as a wrapping context, a
                // back click does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    /**
     * @param iconRes  drawn left of the text; 0 for none
     * @param listener null keeps the current one
     */
    public void setLeftText(int strRes, int iconRes, OnClickListener listener) {
        tvLeft.setText(strRes);
        // Only the left drawable is set. An iconRes of 0 clears any icon shown before.
        tvLeft.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        if (listener != null) {
            rlBack.setOnClickListener(listener);
        }
    }

    public void setLeftTextColor(int colorRes) {
        // colorRes is a colour resource id, resolved against the bar's context.
        tvLeft.setTextColor(getContext().getColor(colorRes));
    }

    public void setTitleText(int strRes) {
        tvTitle.setText(strRes);
    }

    public void setTitleText(CharSequence title) {
        tvTitle.setText(title);
    }

    public void setTitleTextColor(int colorRes) {
        tvTitle.setTextColor(getContext().getColor(colorRes));
    }

    /**
     * Shows the text in the right area instead of an image.
     *
     * @param listener null keeps the current one
     */
    public void setRightText(int strRes, OnClickListener listener) {
        tvRight.setText(strRes);
        // Text and image share the right area, so showing one always hides the other.
        tvRight.setVisibility(VISIBLE);
        ivRight.setVisibility(GONE);
        setOperation(listener);
    }

    /**
     * Shows the image in the right area instead of a text.
     *
     * @param listener null keeps the current one
     */
    public void setRightImage(int iconRes, OnClickListener listener) {
        ivRight.setImageResource(iconRes);
        ivRight.setVisibility(VISIBLE);
        tvRight.setVisibility(GONE);
        setOperation(listener);
    }

    private void setOperation(OnClickListener listener) {
        // The area becomes visible even with a null listener, and any earlier listener stays.
        rlOperation.setVisibility(VISIBLE);
        if (listener != null) {
            rlOperation.setOnClickListener(listener);
        }
    }

    public void setTitleBarBackgroundColor(int colorRes) {
        // Colours only the bar, not the screen below it.
        setBackgroundColor(getContext().getColor(colorRes));
    }

    public void hideBottomLine() {
        bottomLine.setVisibility(GONE);
    }
}
