/*
 * Binds a list of Commodity items to selectable rows. Each row shows the name with a large leading
 * part and a smaller tail, a price followed by a fixed string resource, and a check image. A row's
 * look follows the item's state, where 0 is unselected and any other value is selected. Tapping a
 * row flips that state, swaps the row's drawables and passes the item to the IBuyService given at
 * construction.
 */
package com.veldanix.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldanix.pojo.Commodity;
import com.veldanix.tachograph.R;
import com.veldanix.tachograph.buyservice.IBuyService;
import com.veldanix.utils.StringUtils;

public class BaseBuyServiceAdapter extends defaultBaseAdapter<Commodity>
{
	/**
	 * Receives every item whose state a tap has changed.
	 */
	private IBuyService buyService;

	public BaseBuyServiceAdapter(Context ctx, IBuyService buyService)
	{
		super(ctx);
		this.buyService = buyService;
	}

	/**
	 * Shows the characters before the index from StringUtils.getNumberEndIndex at 60 px and the
	 * rest at 30 px. For example, an index of 3 on a ten-character name styles characters 0–2
	 * large and 3–9 small. Empty text or a negative index leaves the text unstyled.
	 */
	private void justFontSize(TextView tv, int large)
	{
		String str = tv.getText().toString();
		if (!str.equals(""))
		{
			int end = StringUtils.getNumberEndIndex(str);
			if (end < 0) return;
			Spannable WordtoSpan = new SpannableString(str);
			WordtoSpan.setSpan(new AbsoluteSizeSpan(60), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			WordtoSpan.setSpan(new AbsoluteSizeSpan(30), end, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.setText(WordtoSpan);
		}
	}

	public View getView(int position, View view, ViewGroup parent)
	{
		final ControlItems control;
		// Reuses the holder stored on a recycled row, so views are injected only once per inflated
		// layout.
		if (view == null)
		{
			control = new ControlItems();
			view = mInflater.inflate(R.layout.base_buy_service_items, null, false);
			ViewUtils.inject(control, view);
			view.setTag(control);
		}
		else
		{
			control = (ControlItems) view.getTag();
		}
		final Commodity obj = (Commodity) getItem(position);
		control.tv_left.setText(obj.getCommodityName());
		justFontSize(control.tv_left, 25);

		control.tv_right.setText(new StringBuilder().append(obj.getPrice()).append(
				getCtx().getString(com.baidu.navisdk.R.string.nsdk_string_rp_toast_fail_dest3_deviate)).toString());
		// The tag keeps the state at bind time, and the click handler below decides from it which
		// way to toggle.
		control.img_check.setTag(obj.getState());
		// Every branch sets both drawables and both colours, so a recycled row shows nothing of
		// its previous item.
		if (obj.getState() == 0)
		{
			control.img_check.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_enlargeroadmap_progressbar);
			control.ll_info.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_othercamera);
			control.tv_left.setTextColor(res.getColor(R.color.buyservice_items));
			control.tv_right.setTextColor(res.getColor(R.color.buyservice_items));
		}
		else
		{
			control.img_check.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_fullview_prj_right_selector);
			control.ll_info.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_narrow_right);
			control.tv_left.setTextColor(res.getColor(R.color.buyservice_itemsed));
			control.tv_right.setTextColor(res.getColor(R.color.buyservice_itemsed));
		}
		control.ll_info.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				int tag = (Integer) control.img_check.getTag();
				if (tag == 0)
				{
					obj.setState(1);
					control.img_check.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_fullview_prj_right_selector);
					control.ll_info.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_narrow_right);
				}
				else
				{
					obj.setState(0);
					control.img_check.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_enlargeroadmap_progressbar);
					control.ll_info.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_othercamera);
				}
				// The item is reported after its state is changed, so the service sees the new
				// value.
				buyService.callBuyService(obj);
			}
		});
		return super.getView(position, view, parent);
	}

	private class ControlItems
	{
		@ViewInject(R.id.img_check)
		ImageView img_check;

		@ViewInject(R.id.tv_left)
		TextView tv_left;

		@ViewInject(R.id.tv_right)
		TextView tv_right;

		@ViewInject(R.id.ll_data)
		LinearLayout ll_data;

		@ViewInject(R.id.ll_info)
		LinearLayout ll_info;
	}

}
