/*
 * Shows the same bottom popup layout as DeletePopupWindow, but with both button labels and the
 * info text settable and both buttons routed to one IPopupWindowInfo. The cancel button, labelled
 * by setUpText, calls eventInfo1; the delete button, labelled by setDownText, calls eventInfo2.
 * Neither click dismisses the popup here, so the callback decides whether it closes. A release
 * above the top of pop_layout still dismisses it.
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

/**
 * 类说明:popwindow
 */
public class PopupWindowInfo extends PopupWindow implements View.OnClickListener {

	private Button btn_cancel, btn_delete;
	private TextView tv_info;
	private View mMenuView;
	/**
	 * Receives both button clicks and is called without a null check, so the constructor must be
	 * given one.
	 */
	private IPopupWindowInfo popupWindowInfo;

	public PopupWindowInfo(Activity context, IPopupWindowInfo popupWindowInfo) {
		super(context);
		this.popupWindowInfo = popupWindowInfo;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.play_video_delete_popup, null);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		btn_delete = (Button) mMenuView.findViewById(R.id.btn_delete);
		tv_info = (TextView) mMenuView.findViewById(R.id.tv_info);
		// 取消按钮
		btn_cancel.setOnClickListener(this);
		// 设置按钮监听
		btn_delete.setOnClickListener(this);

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

				// Same dismissal test as DeletePopupWindow. With pop_layout's top at 400, a
				// release at y 350 dismisses and one at y 450 does not.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch that reaches the content view itself.
				return true;
			}
		});

	}

	/**
	 * Sets the cancel button's label; the id overload below takes a string resource.
	 */
	public void setUpText(String text) {
		btn_cancel.setText(text);
	}

	public void setUpText(int id) {
		btn_cancel.setText(id);
	}

	/**
	 * Sets the delete button's label; the id overload below takes a string resource.
	 */
	public void setDownText(String text) {
		btn_delete.setText(text);
	}

	public void setDownText(int id) {
		btn_delete.setText(id);
	}

	public void setInfo(String info) {
		tv_info.setText(info);
	}

	public void setInfo(int id) {
		tv_info.setText(id);
	}

	/**
	 * Buttons are told apart by identity with the stored fields; a click from any other view does
	 * nothing.
	 */
	public void onClick(View v) {
		if (v == btn_cancel) {
			popupWindowInfo.eventInfo1();
		} else if (v == btn_delete) {
			popupWindowInfo.eventInfo2();
		}
	}
}
