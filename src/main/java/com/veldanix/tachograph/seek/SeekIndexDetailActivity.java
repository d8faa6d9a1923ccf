/*
 * Shows one news item passed as the serializable "obj" extra: its image, title, byline and body.
 * The share icon renders the ll_info block to an image and shares it. If the intent or extra is
 * missing, the views keep their layout contents.
 */
package com.veldanix.tachograph.seek;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldanix.pojo.Information;
import com.veldanix.tachograph.BaseActivity;
import com.veldanix.tachograph.IHeader;
import com.veldanix.tachograph.R;
import com.veldanix.utils.CustomToast;
import com.veldanix.utils.ImageUtil;
import com.veldanix.utils.ShareUtil;

@ContentView(R.layout.seek_index_detail_activity)
public class SeekIndexDetailActivity extends BaseActivity implements IHeader{
    
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_smalltitle)
	private TextView tv_smalltitle;
	@ViewInject(R.id.tv_content)
	private TextView tv_content;
	@ViewInject(R.id.img_logo)
	private ImageView img_logo;
	@ViewInject(R.id.ll_info) private LinearLayout ll_info;
	@ViewInject(R.id.rl_info) private RelativeLayout rl_info;
	
	@Override
	protected void loadData() {
		super.loadHeader();
		header.setHeaderInfo(true, false, R.color.header_title,getString(R.string.details));
		Intent intent=getIntent();
		if(intent!=null){
			Information obj=(Information) intent.getSerializableExtra("obj");
			if(obj!=null){
				bitmapUtils.display(img_logo, obj.getFileName());
				tv_content.setText(obj.getContent());
				// Creator X and time T become "By  X T", with two spaces after "By".
				tv_smalltitle.setText("By  "+obj.getCreatedBy()+" "+ obj.getCreatedTime());
				tv_title.setText(obj.getTitle());
			}
		}
	}
	@OnClick({R.id.img_share})
	public void onClick(View v){
		int vid= v.getId();
		switch (vid) {
		case R.id.img_share:
			shareInfo();
		break;
		}
	}
	
	private void shareInfo(){
		// ll_info is rendered to an image file. An empty returned path is taken as a failed render
		// and reported with a toast instead of opening sharing.
		String strPath=ImageUtil.ViewToImage(ll_info);
		if(strPath.equals("")){
			CustomToast.showCustomToast(this, getString(R.string.share_error));
		}else{
			ShareUtil.sharePicture(strPath, this);
		}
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
