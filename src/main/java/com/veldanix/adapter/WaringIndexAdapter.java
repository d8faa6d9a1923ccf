/*
 * Fills warning rows with each WaringInfo's type, content and creation time, using the view-holder
 * pattern so a recycled row reuses its injected views. The row background is chosen by comparing
 * the type with one fixed literal. Every row is also stripped of focus, enabled state and
 * long-press handling.
 */
package com.veldanix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldanix.pojo.WaringInfo;
import com.veldanix.tachograph.R;

public class WaringIndexAdapter extends defaultBaseAdapter<WaringInfo> {

	public WaringIndexAdapter(Context context) {
		super(context);
	}

	private class ItemHolder {
		@ViewInject(R.id.tv_type)
		private TextView tv_type;// 类型
		@ViewInject(R.id.tv_content)
		private TextView tv_content;
		@ViewInject(R.id.tv_time)
		private TextView tv_time;// 生成时间
		@ViewInject(R.id.img_logo)
		private ImageView img_logo;// 图片
		@ViewInject(R.id.ll_items)
		private LinearLayout ll_items;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		final ItemHolder holder;
		if (view == null) {
			view = mInflater.inflate(R.layout.waring_index_items, null, false);
			holder = new ItemHolder();
			ViewUtils.inject(holder, view);
			view.setTag(holder);
		} else {
			holder = (ItemHolder) view.getTag();
		}
		WaringInfo obj = (WaringInfo) getItem(position);
		// The literal is the receiver of equals, so a null type falls to the else branch instead
		// of throwing.
		if("碰撞报警".equals(obj.getWarmType())){
			holder.ll_items.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_back_s);
		}else{
			holder.ll_items.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_branch_center);
		}
		// These calls run on every bind, including for recycled rows, so no row keeps focus, an
		// enabled state or a long-click listener from earlier use.
		view.setFocusable(false);  
        view.setEnabled(false);  
        view.setOnLongClickListener(null); 
        view.cancelLongPress();
		holder.tv_type.setText(obj.getWarmType());
		holder.tv_content.setText(obj.getContent());
		holder.tv_time.setText(obj.getCreatedTime());
		return super.getView(position, view, parent);
	}

}
