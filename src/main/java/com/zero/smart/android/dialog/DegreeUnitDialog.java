/*
 * Builds a bottom menu. The constructor inflates an empty container and a cancel button, setList
 * adds one tappable row per string, and popupFromBottom anchors the window to the bottom edge and
 * shows it. Tapping a row sends its text and position to the SelectCallBack and then dismisses;
 * Cancel only dismisses. Each setList call appends rows, and positions restart at 0 each time.
 */
package com.zero.smart.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zero.base.frame.activity.BaseActivity;
import com.zero.smart.android.R;

import java.util.ArrayList;
import java.util.List;

public class DegreeUnitDialog extends Dialog {
	private LinearLayout menu_bottom_contanier_ly;
	private Button menu_bottom_cancel_bt;
	private Context mContext;
	private SelectCallBack selectCallBack;
	private List<String> menuList = new ArrayList<String>();
    private int index;
	public DegreeUnitDialog(Context context, SelectCallBack selectCallBack) {
		super(context, R.style.DialogFullscreen);
		this.selectCallBack = selectCallBack;
		this.mContext = context;
		init();
	}

	private void init() {
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.menu_bottom, null);
		setContentView(contentView);
		setDialogGravity();
		menu_bottom_contanier_ly = (LinearLayout) contentView
				.findViewById(R.id.menu_bottom_container_ly);
		menu_bottom_cancel_bt = (Button) contentView
				.findViewById(R.id.menu_bottom_cancel_bt);

	}

	protected void setDialogGravity() {
		/*
		 * 获取Dialog窗口的大小及位置参数
		 */
		WindowManager wm = (WindowManager) (mContext
				.getSystemService(Context.WINDOW_SERVICE));
		android.view.WindowManager.LayoutParams lp = getWindow()
				.getAttributes();
		// Height wraps the menu rows, and alpha 1.0 keeps the window fully opaque.
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.alpha = 1.0f;
		getWindow().setAttributes(lp);
	}

	/**
	 *
	 * @Description 设置菜单项并显示与点击事件
	 */
	public void setList(List<String> list) {
		this.menuList = list;
		for (int i = 0; i < list.size(); i++) {
            index=i;
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.item_bottom_menu, null);
			final TextView menu = (TextView) view
					.findViewById(R.id.item_bottom_menu_tv);
			// The row's position is copied into its tag because the shared index field keeps
			// changing. Reading the tag on click gives the row its own position, e.g. 1 for the
			// second of three items.
			menu.setTag(index);
			View divView = view.findViewById(R.id.item_bottom_menu_div);
			menu.setText(list.get(i));
			// The divider is hidden only on the last row, so there is no trailing line under the
			// menu.
			if (i == list.size() - 1) {
				divView.setVisibility(View.GONE);
			} else {
				divView.setVisibility(View.VISIBLE);
			}
			menu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (selectCallBack != null) {
						int tag=(int)v.getTag();
						selectCallBack.select(menu.getText().toString(),tag);
					}
					dismiss();
				}
			});

			// Set again on every pass with the same action; an empty list leaves the cancel button
			// without a handler from this method.
			menu_bottom_cancel_bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			menu_bottom_contanier_ly.addView(view);
		}
	}

	/**
	 *
	 * @Description 从底部向上弹出
	 */
	public void popupFromBottom() {
		// Nothing is shown unless the context is a BaseActivity.
		if (mContext != null
				&& (mContext instanceof BaseActivity)) {
			/*
			 * 设置控件的显示位置
			 */
			getWindow().setGravity(Gravity.BOTTOM);
			show();
		}
	}

	public interface SelectCallBack {
		/**
		 *
		 * @param data 展示数据
		 * @param position 点击位置
		 */
		void select(String data,int position);

	}
}
