/*
 * Fills a language list in which each row shows a LanguagePojo name and one of two drawables
 * chosen by its state. Tapping a row hands that item to the owning activity through its ILanguage
 * role. Row views are reused, and their child views are cached in a holder stored as the view's
 * tag.
 */
package com.veldanix.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldanix.pojo.LanguagePojo;
import com.veldanix.tachograph.R;
import com.veldanix.tachograph.set.ILanguage;
import com.veldanix.tachograph.set.LanguageActivity;

public class LanguageAdapter extends defaultBaseAdapter<LanguagePojo> {

	private LanguageActivity act;
	private ILanguage language;

	public LanguageAdapter(LanguageActivity act) {
		super(act);
		this.act = act;
		// This assignment compiles only because LanguageActivity implements ILanguage, and row
		// clicks go through this interface field.
		language = act;
	}

	private class controlItems{ 
		ImageView img_info;
		TextView tv_info;
		LinearLayout ll_info;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		controlItems control;
		if( view == null){
			control = new controlItems();
			view = mInflater.inflate(R.layout.language_items, null,false);
			control.ll_info = (LinearLayout)view.findViewById(R.id.ll_info);
			control.tv_info = (TextView)view.findViewById(R.id.tv_info);
			control.img_info = (ImageView)view.findViewById(R.id.img_info);
			view.setTag(control);
		}else{
			control = (controlItems)view.getTag();
		}
		final LanguagePojo obj = (LanguagePojo)getItem(position);
		control.tv_info.setText(obj.getName());
		// State 0 takes the first drawable and any other value takes the second.
		if(obj.getState() == 0){
			control.img_info.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_enlargeroadmap_progressbar);
		}else{
			control.img_info.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_fullview_prj_right_selector);
		}
		// A new listener is set on every bind, so a reused row reports the item now at its
		// position rather than the one it was built for.
		control.ll_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				language.checkItews(obj);
			}
		});
		
		return view;
	}

}
