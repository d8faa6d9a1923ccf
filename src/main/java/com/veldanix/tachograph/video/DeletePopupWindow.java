/*
 * Builds a bottom popup from the play_video_delete_popup layout, with a cancel button that only
 * dismisses it and a delete button that runs the caller's listener. The tip text can be set after
 * construction through setTipInfo. Touches that reach the content view and end above the top of
 * the pop_layout view also dismiss the popup.
 */
package com.veldanix.tachograph.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veldanix.tachograph.R;

public class DeletePopupWindow extends PopupWindow {

	private Button btn_cancel, btn_delete;
	private TextView tv_info;
	private View mMenuView;

	/**
	 * The itemsOnClick listener is attached only to the delete button. Nothing here dismisses the
	 * popup after a delete click, so the listener has to call dismiss if the popup should close.
	 */
	public DeletePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.play_video_delete_popup, null);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		btn_delete = (Button) mMenuView.findViewById(R.id.btn_delete);
		tv_info = (TextView) mMenuView.findViewById(R.id.tv_info);
		// 取消按钮
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		// 设置按钮监听
		btn_delete.setOnClickListener(itemsOnClick);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(new ColorDrawable(0xB0000000));
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// A release whose y is above the top of pop_layout dismisses the popup. For
				// example, with that top at 400, a release at y 350 dismisses and one at y 450
				// does not.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch that reaches the content view itself,
				// whether or not it dismisses.
				return true;
			}
		});

	}

	/**
	 * 设置提示信息
	 * 
	 * @param tipInfo
	 */
	public void setTipInfo(String tipInfo) {
		tv_info.setText(tipInfo);
	}

	/**
	 * Takes a string resource id rather than literal text.
	 */
	public void setTipInfo(int id) {
		tv_info.setText(id);
	}
}
