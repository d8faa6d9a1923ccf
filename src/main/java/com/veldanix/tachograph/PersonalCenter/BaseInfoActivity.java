/*
 * Provides a one-field edit screen. Subclasses supply the header title, the field hint and the
 * remark's visibility, and they receive the trimmed input through eventClick when OK is pressed.
 * loadData inflates the layout and looks up the views, so the setters work only after it has run,
 * and subclasses call super.loadData() before prefilling the field.
 */
package com.veldanix.tachograph.PersonalCenter;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.veldanix.tachograph.BaseActivity;
import com.veldanix.tachograph.IHeader;
import com.veldanix.tachograph.R;
import com.veldanix.utils.CustomToast;

public abstract class BaseInfoActivity extends BaseActivity implements IHeader {

	protected EditText et_info;
	protected TextView tv_remark;
	protected Button btn_ok;
	
	
	protected abstract String getTitleInfo();
	protected abstract String getInfoHint();
	/**
	 * The value goes straight to setVisibility, so it must be a View visibility constant such as
	 * View.GONE.
	 */
	protected abstract int getRemarkVisibility();

	protected void setInfoHint(String _hint){
		et_info.setHint(_hint);
	}
	
	protected void setInfo(String _text){
		et_info.setText(_text);
	}
	
	protected void setRemark(String _text){
		tv_remark.setText(_text);
	}
	
	@Override
	public void btnLeft() {
		
	}

	@Override
	public void btnRight() {
		
	}

	@Override
	public void middenEvent() {
		
	}
	@Override
	protected void loadData() {
		setContentView(R.layout.base_info_activity);
		super.loadHeader();
		header.setHeaderInfo(true, false, R.color.header_title, getTitleInfo());
		et_info = (EditText)findViewById(R.id.et_info);
		tv_remark = (TextView)findViewById(R.id.tv_remark);
		btn_ok = (Button)findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				eventClick();
			}
		});
		
		tv_remark.setVisibility(getRemarkVisibility());
		setInfoHint(getInfoHint());
	}
	
	/**
	 * Returns the trimmed text, or null when it is blank after showing the field's hint as a
	 * toast; for example "  " trims to "" and yields null. Subclasses call this first and send
	 * only a non-null result.
	 */
	protected String eventClick(){
		String strInfo = et_info.getText().toString().trim();
		if(strInfo == null || "".equals(strInfo)){
			CustomToast.showCustomToast(this, et_info.getHint().toString());
			strInfo = null;
		}
		return strInfo;
	}

}
