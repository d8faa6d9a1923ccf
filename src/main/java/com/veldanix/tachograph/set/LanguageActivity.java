/*
 * Lists Chinese and English, marks the language saved in the app settings, and applies the one the
 * user picks. The pick arrives through checkItews, which saves the code, switches the resources
 * and reopens SetIndexActivity. This screen then closes.
 */
package com.veldanix.tachograph.set;

import android.content.Intent;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldanix.adapter.LanguageAdapter;
import com.veldanix.pojo.LanguagePojo;
import com.veldanix.tachograph.BaseActivity;
import com.veldanix.tachograph.IHeader;
import com.veldanix.tachograph.R;
import com.veldanix.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_language)
public class LanguageActivity extends BaseActivity implements ILanguage,IHeader{
	@ViewInject(R.id.lv_data) private ListView lv_data;
	private LanguageAdapter adapter;
	private List<LanguagePojo> list;
	
	@Override
	protected void loadData() {
		super.loadHeader();
		header.setHeaderInfo(true,false, R.color.header_title, getString(R.string.languageinfo));
		adapter=new LanguageAdapter(this);
		adapter.setList(getList());
		lv_data.setAdapter(adapter);
	}

	@Override
	public void checkItews(LanguagePojo obj) {
		// The chosen code is saved first and then applied to res, so the stored setting and the
		// live resources agree.
		CommonUtils.setAppLanaguage(this, obj.getId());
		CommonUtils.changeAppLanguage(res, obj.getId());
		Intent it=new Intent(this,SetIndexActivity.class);
		// CLEAR_TOP with NEW_TASK removes any activities above an existing SetIndexActivity in its
		// task. Screens opened under the old language are closed.
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(it);
		finish();
	}
	
	
	/**
	 * "zh" maps to the Chinese label. Any other flag, including null, maps to the English label.
	 */
	private String getStrName(String flag){
		String str="";
		if("zh".equals(flag)){
			str=getString(R.string.cn_language);
		}else{
			str=getString(R.string.en_language);
		}
		return str;
	}
	
	
	/**
	 * Built once and then cached, Chinese first and English second. State 1 marks the saved
	 * language. If the saved code is neither "zh" nor "en", neither entry is marked.
	 */
	public List<LanguagePojo> getList() {
		if(list==null){
			list=new ArrayList<LanguagePojo>();
			String lanaguage=CommonUtils.getLanaguage(this);
			LanguagePojo chinese=new LanguagePojo();
			if("zh".equals(lanaguage)){
				chinese.setState(1);
			}
			chinese.setId("zh");
			chinese.setName(getString(R.string.cn_language));
			
			LanguagePojo english=new LanguagePojo();
			english.setId("en");
			english.setName(getString(R.string.en_language));
			if("en".equals(lanaguage)){
				english.setState(1);
			}
			list.add(chinese);
			list.add(english);
		}
		return list;
	}

	@Override
	public void btnLeft() {
		finish();
	}

	@Override
	public void btnRight() {
		
	}


	@Override
	public void middenEvent() {
		
	}

}
