/*
 * Popup menu offering the smooth and HD playback modes, shown just above a button. Tapping the
 * smooth entry calls eventInfo1 and the HD entry calls eventInfo2 on the supplied
 * IPopupWindowInfo. A choice does not dismiss the popup itself, so the caller must do that.
 */
package com.veldanix.tachograph.baseVideoInfo;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veldanix.tachograph.R;
import com.veldanix.tachograph.video.IPopupWindowInfo;

/**
 * 视频类型popupwindow
 */
public class VideoTypePopWindow extends PopupWindow implements View.OnClickListener {

	private IPopupWindowInfo popupWindowInfo;
	private View mMenuView;
	private TextView tv_smooth;
	private TextView  tv_hd;

	public VideoTypePopWindow(Activity context, IPopupWindowInfo popupWindowInfo) {
		super(context);
		this.popupWindowInfo = popupWindowInfo;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.video_type_pop_window, null);
		tv_smooth = (TextView) mMenuView.findViewById(R.id.tv_smooth);
		tv_hd = (TextView) mMenuView.findViewById(R.id.tv_hd);
		tv_smooth.setOnClickListener(this);
		tv_hd.setOnClickListener(this);
		// The content is measured with unspecified bounds up front, so showAsPullUp can use its
		// size before the popup has ever been laid out.
		mMenuView.measure(0, 0);
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.WRAP_CONTENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// A zero alpha makes the window background transparent, so only the inflated layout is
		// visible.
		this.getBackground().setAlpha(0);
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Lifting a finger above the top of pop_layout, in the content view's area outside
				// it, dismisses the popup. Every touch on the content view is consumed.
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
	

	@Override
	public void onClick(View v) {
		if(v == tv_smooth){
			popupWindowInfo.eventInfo1();
		}else if(v == tv_hd){
			popupWindowInfo.eventInfo2();
		}
	}
	
	/** 
     * 设置菜单显示的位置 
     *  
     * @param anchor 用于定位的控件
     * @param parent 弹出窗口的父控件
     */
	public void showAsPullUp(View anchor,View parent) {
		int popupWidth = mMenuView.getMeasuredWidth();
		int popupHeight = mMenuView.getMeasuredHeight();
		int[] location = new int[2];
            // Gets the location of the given anchor in the onscreen coordinate set.
		anchor.getLocationOnScreen(location);
            // Display the popup above the anchor, horizontally centered on it
		super.showAtLocation(parent, Gravity.NO_GRAVITY, location[0] + anchor.getWidth() / 2 - popupWidth / 2,location[1] - popupHeight);
	}


}
