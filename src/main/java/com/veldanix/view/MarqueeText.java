/*
 * Reports itself as always focused, so a TextView set to marquee ellipsizing scrolls without
 * really holding focus.
 */
package com.veldanix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 不需要焦点也能滚动的跑马灯文字
 */
public class MarqueeText extends TextView {

	public MarqueeText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
