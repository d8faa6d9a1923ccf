/*
 * Runs the title bar of a hosting activity. The constructor looks up the bar's views in the
 * activity's layout and makes this object the click listener for each of them. onClick then sends
 * taps to the activity's IHeader callbacks by view id. The setters change icons, visibility, title
 * text and colour, and the layout weights of the left and right areas. The activity must already
 * have set a content view containing these ids before it builds a Header.
 */
package com.veldanix.tachograph;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Header 布局控制器
 */
public class Header implements View.OnClickListener {

	private TextView tv_midden;
	private ImageView img_left;
	private ImageView img_right;
	private IHeader     header;
	private Activity    act;
	
	private TextView tv_right;
	
	private LinearLayout ll_left;
	private LinearLayout ll_right;
	
	private android.content.res.Resources res;
	
	public Header(Activity act) {
		this.act = act;
		this.res = act.getResources();
		// The activity itself must implement IHeader, or this cast throws ClassCastException.
		this.header = (IHeader) act;
		tv_midden = (TextView) act.findViewById(R.id.tv_midden);
		// The left icon is looked up under R.id.tv_left, and onClick matches that same id.
		img_left = (ImageView) act.findViewById(R.id.tv_left);
		img_right = (ImageView) act.findViewById(R.id.img_right);
		ll_left = (LinearLayout) act.findViewById(R.id.ll_left);
		ll_right = (LinearLayout) act.findViewById(R.id.ll_right);
		tv_right =(TextView) act.findViewById(R.id.tv_right);
		// All five views share this one listener, and onClick tells them apart by id.
		img_left.setOnClickListener(this);
		img_right.setOnClickListener(this);
		tv_midden.setOnClickListener(this);
		ll_left.setOnClickListener(this);
		ll_right.setOnClickListener(this);
		tv_midden.setText("");
	}
	
	/**
	 * 根据传入的id号设置相应控件的图标
	 * @param id  图片的id值
	 * @param tv  设置的控件
	 * @param isLeft 图标是否放在文字左边,否则放在右边
	 */
	private void setTextViewPicture(int id,TextView tv,boolean isLeft) {
		// An id of 0 means no icon, so any compound drawables already on the view are left
		// unchanged.
		if(id != 0) {
			Drawable drawable= act.getResources().getDrawable(id);
			// setCompoundDrawables draws using the drawable's own bounds, so the bounds must be
			// set first or the icon has no size.
			drawable.setBounds(0, 0,drawable.getMinimumWidth(), drawable.getMinimumHeight());
			if(isLeft) {
				tv.setCompoundDrawables(drawable, null, null, null);
			} else {
				tv.setCompoundDrawables(null, null, drawable, null);
			}
		}
	}
	
	/*
	 * 设置header 右边按钮背景
	 */
	public void setHeaderRightBg(int bg) {
		// setPadding takes raw pixels, so this is 5 px on every side on any screen density.
		img_right.setPadding(5, 5, 5, 5);
		img_right.setBackgroundResource(bg);
	}
	
	
	/**
	 * 初始化Header 信息;
	 * @param isDisplayLeft 是否显示左边按钮
	 * @param isDisplayRight 是否显示右边按钮
	 * @param middenTextColor 标题文字颜色的资源id
	 * @param title 标题文字
	 */
	public void setHeaderInfo(boolean isDisplayLeft,boolean isDisplayRight,int middenTextColor,String title) {
		
		// middenTextColor is a colour resource id resolved by getColor, not an ARGB value.
		isDisplayLeft(isDisplayLeft);
		isDisplayRight(isDisplayRight);
		setMiddenTitle(title);
		setMiddenTextColor(middenTextColor);
	}
	
	public void InVisibleRight() {
		// GONE frees the right area's space, and the left area gets weight 2 with the title
		// aligned left.
		ll_right.setVisibility(View.GONE);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 2);
		ll_left.setLayoutParams(param);
		tv_midden.setGravity(android.view.Gravity.LEFT|android.view.Gravity.CENTER_VERTICAL);
	}
	
	public void setHiddenRightScale(boolean isDisplayRight) {
		if(!isDisplayRight) {
			ll_right.setVisibility(View.GONE);
			// The title is left-aligned only when its trimmed text is longer than 5 characters: a
			// 6-character title moves left, a 5-character one keeps its gravity.
			if(tv_midden.getText().toString().trim().length() > 5) {
				tv_midden.setGravity(android.view.Gravity.LEFT|android.view.Gravity.CENTER_VERTICAL);
			}
		}
		// The weight of 5 is applied whether or not the right area was hidden.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 5);
		ll_left.setLayoutParams(param);
	}
	
	/*
	 *  设置 Header 左边图标
	 */
	public void setLeftPicture(int id) {
		img_left.setImageResource(id);
	}
	
	/*
	 *  设置 Header 右边图标
	 */
	public void setRightPicture(int id) {
		img_right.setImageResource(id);
	}
	
	public void setRightPicture() {
		// Passing a null bitmap clears the right icon.
		img_right.setImageBitmap(null);
	}
	
	/**
	 * 设置标题栏中间的文字颜色
	 * @param color
	 */
	public void setMiddenTextColor(int color) {
		Resources res = act.getResources();
		tv_midden.setTextColor(res.getColor(color));
	}
	
	/**
	 * 设置左边按钮是否显示
	 * @param isDisplay  状态
	 */
	public void isDisplayLeft(boolean isDisplay) {
		if(isDisplay) {
			img_left.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE still takes up layout space, so hiding the icon does not shift the other
			// views.
			img_left.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 设置右边按钮是否显示
	 * @param isDisplay  状态
	 */
	public void isDisplayRight(boolean isDisplay) {
		if(isDisplay) {
			img_right.setVisibility(View.VISIBLE);
		} else {
			img_right.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Shows either the right text or the right icon, never both; tvBgColor goes to
	 * setBackgroundResource, so it is a resource id.
	 */
	public void isDisplayRightText(boolean isDisplay,int tvBgColor,String tvRight) {
		if(isDisplay) {
			tv_right.setVisibility(View.VISIBLE);
			tv_right.setBackgroundResource(tvBgColor);
			tv_right.setText(tvRight);
			img_right.setVisibility(View.GONE);
		}else {
			tv_right.setVisibility(View.GONE);
			img_right.setVisibility(View.VISIBLE);
		}
	}
	
    public void SetRightTextWidth(int width) {
		// width is in pixels; the text is centred in a box that many pixels wide.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = android.view.Gravity.CENTER;
		tv_right.setLayoutParams(lp);
	}
	
	public void setMiddenTitle(String title) {
		tv_midden.setText(title);
	}
	
	public void setRightTitle(String title) {
		tv_right.setText(title);
	}
	
	public String getMiddenTitle() {
		return tv_midden.getText().toString();
	}

	@Override
	public void onClick(View v) {
		// Ids not listed here are ignored.
		switch (v.getId()) {
			case R.id.tv_left:
			case R.id.ll_left:
				header.btnLeft();
				break;
				case R.id.tv_right:
				case R.id.ll_right:
				case R.id.img_right:
				header.btnRight();
				break;	
			case R.id.tv_midden:
				header.middenEvent();
				break;
		}
	}

}
