/*
 * Shows a bottom popup for confirming a remote photo command. It inflates photo_popup_window,
 * connects the confirm and cancel buttons to listeners supplied by the caller, and shows a count
 * of unfinished items. A touch released above the pop_layout panel dismisses the popup. Otherwise
 * the caller's listeners must dismiss it.
 */
package com.veldanix.tachograph.photo;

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

public class PhotoPopupWindow extends PopupWindow {

	private View mMenuView;
	private Button btn_cancel, btn_yes;
	private Activity ctx = null;
	private TextView tv_noFinished = null;

	/**
	 * itemsOnClick is bound to btn_yes and cancelClick to btn_cancel; neither listener closes the
	 * window on its own.
	 */
	public PhotoPopupWindow(Activity context, View.OnClickListener itemsOnClick,
			View.OnClickListener cancelClick) {
		super(context);
		this.ctx = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.photo_popup_window, null);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		btn_yes = (Button) mMenuView.findViewById(R.id.btn_yes);
		tv_noFinished = (TextView) mMenuView.findViewById(R.id.tv_noFinished);
		// 取消按钮
		btn_cancel.setOnClickListener(cancelClick);
		// 设置按钮监听
		btn_yes.setOnClickListener(itemsOnClick);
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
		// 设置弹出窗体的背景
		// ARGB 0xb0000000 is black at alpha 176 of 255, about 69% opaque.
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// getTop gives the panel's offset inside mMenuView. For example, a release at y =
				// 40 with the panel top at 120 is treated as outside and dismisses the popup.
				// Returning true consumes every touch on the root view.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}

	/** 未完成数 */
	public void setNoFinished(String count) {
		// The count text comes first, followed by the photo_unfinished string, for example "3" and
		// then that label.
		tv_noFinished
				.setText(count + ctx.getString(R.string.photo_unfinished));
	}
}
