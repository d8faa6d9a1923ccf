/*
 * Drives a two-tab header switch on an activity that implements IChangeHeader. It binds the
 * tv_location and tv_histroy tabs and the ll_left button. isChangeLeft records which tab is
 * selected, and the two style methods restyle the tabs to match. Clicks restyle the tabs and call
 * back into the activity.
 */
package com.veldanix.tachograph;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ChangeHeader implements OnClickListener {
	private TextView tv_location, tv_histroy;
	private IChangeHeader header;
	private boolean isChangeLeft = false;
	private LinearLayout ll_left;
	private Resources res;

	public ChangeHeader(Activity act) {
		res = act.getResources();
		// act must implement IChangeHeader and contain all three views, or the cast or the
		// listener setup throws.
		header = (IChangeHeader) act;
		tv_location = (TextView) act.findViewById(R.id.tv_location);
		tv_histroy = (TextView) act.findViewById(R.id.tv_histroy);
		ll_left = (LinearLayout) act.findViewById(R.id.ll_left);
		tv_location.setOnClickListener(this);
		tv_histroy.setOnClickListener(this);
		ll_left.setOnClickListener(this);
	}

	public void setInfo(String left, String right, boolean isDefaultLeft) {
		tv_location.setText(left);
		tv_histroy.setText(right);
		// Initial styling goes through the same methods as clicks but fires no callback.
		if (isDefaultLeft) {
			setLeftInfo();
		} else {
			setRightInfo();
		}
	}

	@SuppressLint("NewApi")
	private void setLeftInfo() {
		isChangeLeft = true;
		tv_histroy.setTextColor(res.getColor(R.color.header_title));
		tv_location.setTextColor(res.getColor(R.color.white));
		tv_location.setBackgroundResource(R.drawable.let_round);
		tv_histroy.setBackgroundResource(R.drawable.right_round2);
	}

	@SuppressLint("NewApi")
	private void setRightInfo() {
		isChangeLeft = false;
		tv_location.setTextColor(res.getColor(R.color.header_title));
		tv_histroy.setTextColor(res.getColor(R.color.white));
		tv_location.setBackgroundResource(R.drawable.let_round2);
		tv_histroy.setBackgroundResource(R.drawable.right_round);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_location:
			// Only a switch from right to left notifies; tapping the already-selected left tab
			// does nothing.
			if (!isChangeLeft) {
				setLeftInfo();
				header.btnLeftChange();
			}
			break;
		case R.id.tv_histroy:
			// btnRightChange is called in both branches. Restyling happens only when switching
			// from the left tab.
			if(isChangeLeft){
				setRightInfo();
				header.btnRightChange();
			}else{
				 header.btnRightChange();
			}
			
			
			break;
		case R.id.ll_left:
			header.btnLeft();
			break;
		default:
			break;
		}
	}

}
