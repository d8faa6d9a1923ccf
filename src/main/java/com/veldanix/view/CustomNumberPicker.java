/*
 * A NumberPicker that passes its XML attributes through and adds no behaviour of its own.
 */
package com.veldanix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * 时间选择用的数字选择器
 */
public class CustomNumberPicker extends NumberPicker {

	public CustomNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
