/*
 * Abstract base screen for picking one commodity from a list, choosing a quantity and moving on to
 * confirmation. The no-argument loadData() inflates the layout, binds the views and builds the
 * adapter, then connects pull-down and pull-up to the subclass's requestData. setList and
 * callBuyService pick the selected commodity (lastObj). The plus and minus buttons change that
 * commodity's number, and each change rewrites the quantity and total labels. Both methods touch
 * views, so the no-argument loadData() must run before either of them.
 */
package com.veldanix.tachograph.buyservice;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldanix.adapter.BaseBuyServiceAdapter;
import com.veldanix.base.BasePageActivity;
import com.veldanix.pojo.Commodity;
import com.veldanix.tachograph.R;
import com.veldanix.utils.CustomToast;
import com.veldanix.view.CustomListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseBuyServiceActivity extends BasePageActivity
		implements IBuyService, View.OnClickListener {

	/**
	 * Protected so subclasses can use it directly as well as through getAdapter().
	 */
	protected BaseBuyServiceAdapter adapter;
	private ImageView img_sub;
	private ImageView img_add;
	private TextView tv_number;
	private TextView tv_allPrice;
	private Button btn_ok;
	private RelativeLayout rl_number;
	private List<Commodity> list;
	/**
	 * The selected commodity whose number and price drive the total; null while nothing is
	 * selected.
	 */
	private Commodity lastObj;
	private CustomListView lv_data;

	protected abstract void requestData(boolean isUpdate);

	/**
	 * Pull-down calls requestData(true) and pull-up calls requestData(false); the subclass decides
	 * what each one fetches.
	 */
	protected void loadData(List<Commodity> list) {
		adapter.setList(list);
		lv_data.setAdapter(adapter);
		lv_data.setXListViewListener(new CustomListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				requestData(true);
			}

			@Override
			public void onLoadMore() {
				requestData(false);
			}
		}, "buyservice");
		lv_data.startHeadMore();
	}

	protected BaseBuyServiceAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void callBuyService(Commodity obj) {
		// With no list, nothing changes, not even the selection.
		if (list != null) {
			for (Commodity item : list) {
				// Items are matched by ID, so obj need not be the same instance as the list entry;
				// every other item is reset to state 0.
				if (obj.getID().equals(item.getID())) {
					item.setState(obj.getState());
				} else {
					item.setState(0);
				}
			}
			adapter.notifyDataSetChanged();
			// The selection becomes obj itself, so later quantity changes go to obj rather than to
			// its matching list item.
			lastObj = obj;
			tv_number.setText(String.valueOf(obj.getNumber()));
			computerAllPrice();
		}
	}

	public List<Commodity> getList() {
		if (list == null) {
			list = new ArrayList<Commodity>();
		}
		return list;
	}

	public void setList(List<Commodity> list) {
		this.list = list;
		if (this.list != null && this.list.size() > 0) {
			rl_number.setVisibility(View.VISIBLE);
			btn_ok.setVisibility(View.VISIBLE);
			// A non-empty list always starts with its first item selected (state 1) and the total
			// shown.
			lastObj = this.list.get(0);
			lastObj.setState(1);
			computerAllPrice();
		} else {
			rl_number.setVisibility(View.GONE);
			btn_ok.setVisibility(View.GONE);
			lastObj = null;
		}
	}

	public Commodity getLastObj() {
		return lastObj;
	}

	protected void jumpConfirm() {
		// A selected item whose state was reset to 0 counts as no selection and only shows a
		// toast.
		if (getLastObj() != null && getLastObj().getState() != 0) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("obj", lastObj);
			jumpActivity(bundle, ConfirmBuyServiceActivity.class);
		} else {
			CustomToast.showCustomToast(BaseBuyServiceActivity.this,
					getString(R.string.choose_service));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(img_add)) {
			if (lastObj == null) {
				CustomToast.showCustomToast(BaseBuyServiceActivity.this,
						getString(R.string.choose_product));
			} else {
				lastObj.setNumber(lastObj.getNumber() + 1);
				computerAllPrice();
			}
		} else if (v.equals(img_sub)) {
			if (lastObj == null) {
				CustomToast.showCustomToast(BaseBuyServiceActivity.this,
						getString(R.string.choose_product));
			} else {
				// The count never drops below 1; pressing minus at 1 computes 0, which is raised
				// back to 1.
				int number = lastObj.getNumber() - 1;
				if (number < 1) {
					number = 1;
				}
				lastObj.setNumber(number);
				computerAllPrice();
			}
		} else if (v.equals(btn_ok)) {
			jumpConfirm();
		}
	}

	/**
	 * 方法描述：保留2位小数
	 */
	private void computerAllPrice() {
		// Callers check that lastObj is non-null before calling this.
		tv_number.setText(String.valueOf(lastObj.getNumber()));
		float allPrice = lastObj.getNumber() * lastObj.getPrice();
		// Example: 3 × 0.5 formats as "1.50"; 0.5 formats as ".50", and the check below turns it
		// into "0.50".
		DecimalFormat df = new DecimalFormat("#.00");
		String strInfo = df.format(allPrice);
		int indexZero = strInfo.indexOf(".");
		if (indexZero == 0) {
			strInfo = "0" + strInfo;
		}
		tv_allPrice.setText(strInfo + getString(R.string.rmb));
	}

	@Override
	protected void loadData() {
		setContentView(R.layout.activity_photo_buy);
		lv_data = (CustomListView) findViewById(R.id.lv_data);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		img_sub = (ImageView) findViewById(R.id.img_sub);
		img_add = (ImageView) findViewById(R.id.img_add);
		tv_number = (TextView) findViewById(R.id.tv_number);
		tv_allPrice = (TextView) findViewById(R.id.tv_allPrice);
		rl_number = (RelativeLayout) findViewById(R.id.rl_number);
		img_add.setOnClickListener(this);
		img_sub.setOnClickListener(this);
		adapter = new BaseBuyServiceAdapter(BaseBuyServiceActivity.this,
				BaseBuyServiceActivity.this);
		// getList() makes an empty list here, so the adapter starts with no items until a subclass
		// supplies data.
		loadData(getList());
	}

	/**
	 * Lets subclasses stop both list indicators once a request has finished.
	 */
	protected void closeInfo() {
		lv_data.stopLoadMore();
		lv_data.stopRefresh();
	}
}
