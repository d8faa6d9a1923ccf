/*
 * Lists BuyRecord purchase records as rows showing name, pay time, unit price, count, total and
 * pay status, with price and total each followed by a fixed string resource. The owning
 * BuyServiceHistroyActivity serves both as the delete handler and as the launcher of the confirm
 * screen.
 */
package com.veldanix.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldanix.pojo.BuyRecord;
import com.veldanix.tachograph.R;
import com.veldanix.tachograph.buyservice.BuyServiceHistroyActivity;
import com.veldanix.tachograph.buyservice.ConfirmBuyServiceActivity;
import com.veldanix.tachograph.buyservice.IDeleteHistroyData;
import com.veldanix.view.MarqueeText;

public class BuyServiceHistroyAdapter extends defaultBaseAdapter<BuyRecord>
{
	/**
	 * The activity is kept twice: as an Activity for strings and navigation, and as the
	 * IDeleteHistroyData that handles row deletion. The second assignment compiles only because
	 * the activity implements that interface.
	 */
	public BuyServiceHistroyAdapter(BuyServiceHistroyActivity act)
	{
		super(act);
		this.act = act;
		this.deleteData = act;
	}

	private BuyServiceHistroyActivity act;
	private IDeleteHistroyData deleteData;

	public View getView(int position, View view, ViewGroup parent)
	{
		final ControlHolder holder;
		if (view == null)
		{
			holder = new ControlHolder();
			view = mInflater.inflate(R.layout.buy_service_histroy_items, null, false);
			ViewUtils.inject(holder, view);
			view.setTag(holder);
		}
		else
		{
			holder = (ControlHolder) view.getTag();
		}

		final BuyRecord obj = (BuyRecord) getItem(position);

		holder.tv_name.setText(obj.getCommodityName());
		holder.tv_time.setText(obj.getPayTime());
		holder.tv_price.setText(new StringBuilder().append(obj.getCommodityPrice()).append(
				act.getString(com.baidu.navisdk.R.string.nsdk_string_rp_toast_fail_dest3_deviate)).toString());
		holder.tv_number.setText(obj.getCommodityCount());
		holder.tv_allprice.setText(new StringBuilder().append(obj.getPayPrice()).append(
				act.getString(com.baidu.navisdk.R.string.nsdk_string_rp_toast_fail_dest3_deviate)).toString());
		holder.tv_status.setText(obj.getPayStatus());
		// Deleting is left to the activity; the adapter does not remove the record from its own
		// list here.
		holder.rl_del.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				deleteData.deleteHistroy(obj);
			}
		});
		holder.tv_buy.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Re-buying passes the whole record, which must be Serializable, to
				// ConfirmBuyServiceActivity under the key "record".
				Bundle bundle = new Bundle();
				bundle.putSerializable("record", obj);
				act.jumpActivity(bundle, ConfirmBuyServiceActivity.class);
			}
		});
		return super.getView(position, view, parent);
	}

	/**
	 * Holds the row views that xUtils injection finds by the ids in buy_service_histroy_items.
	 */
	private class ControlHolder
	{
		@ViewInject(R.id.tv_name)
		private MarqueeText tv_name;

		@ViewInject(R.id.tv_time)
		private TextView tv_time;

		@ViewInject(R.id.tv_price)
		private TextView tv_price;

		@ViewInject(R.id.tv_number)
		private TextView tv_number;

		@ViewInject(R.id.tv_allprice)
		private TextView tv_allprice;

		@ViewInject(R.id.tv_status)
		private TextView tv_status;

		@ViewInject(R.id.rl_del)
		private RelativeLayout rl_del;

		@ViewInject(R.id.tv_buy)
		private TextView tv_buy;
	}
}
