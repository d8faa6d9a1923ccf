/*
 * Shows the confirmation screen for buying one commodity and starts payment with the chosen
 * provider. loadData builds the Commodity either from an "obj" extra or by converting a "record"
 * BuyRecord extra. It then fills the name and unit price, shows the styled total, enlarges the
 * name's leading number and preselects Alipay. The three payment rows call judgePaymentType, which
 * stores PaymentType and highlights the row. The OK button calls PayWay, which makes an IPayOrder
 * for that type and starts it.
 */
package com.veldanix.tachograph.buyservice;

import android.content.Intent;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldanix.base.LogMgr;
import com.veldanix.pojo.BuyRecord;
import com.veldanix.pojo.Commodity;
import com.veldanix.tachograph.BaseActivity;
import com.veldanix.tachograph.IHeader;
import com.veldanix.tachograph.R;
import com.veldanix.utils.CustomToast;
import com.veldanix.utils.StringUtils;

import java.text.DecimalFormat;

/** 确定购买页面 **/
@ContentView(R.layout.activity_confirm_buy_service)
public class ConfirmBuyServiceActivity extends BaseActivity implements IHeader {

	// 支付项(商品)
	private Commodity lastObj;

	// 当前选中支付方式的支付实现（微信/支付宝）
	private IPayOrder payOrder;

	// 选中的支付方式：1微信，2支付宝，3银联
	private int PaymentType = 0;

	// 支付宝，2
	@ViewInject(R.id.ll_zhifu)
	private LinearLayout ll_zhifu;

	// 微信，1
	@ViewInject(R.id.ll_weixin)
	private LinearLayout ll_weixin;

	// 银联，3
	@ViewInject(R.id.ll_yinlian)
	private LinearLayout ll_yinlian;;

	// 记录上一次选中的控件
	private View lastView;
	// 记录上一次选中的控件的选中标识
	private ImageView lastImgCheck;

	// 支付宝框
	@ViewInject(R.id.img_zhifuCheck)
	private ImageView img_zhifuCheck;
	// 微信框
	@ViewInject(R.id.img_weixinCheck)
	private ImageView img_weixinCheck;
	// 银联框
	@ViewInject(R.id.img_yinlianCheck)
	private ImageView img_yinlianCheck;

	// 交易总额
	@ViewInject(R.id.tv_allprice)
	private TextView tv_allprice;

	//提示文本
	@ViewInject(R.id.tv_tip)
	private TextView tv_tip;

	// 商品名称
	@ViewInject(R.id.tv_name)
	private TextView tv_name;

	// 商品数量
	@ViewInject(R.id.tv_number)
	private TextView tv_number;

	// 商品单价
	@ViewInject(R.id.tv_price)
	private TextView tv_price;

	@Override
	protected void loadData() {
		super.loadHeader();
		header.setHeaderInfo(true, false, R.color.header_title,
				getString(R.string.confirm_buy));

		Intent intent = getIntent();
		// A Commodity passed directly under "obj" takes precedence; "record" is only read when
		// "obj" is absent.
		if (intent != null && intent.getSerializableExtra("obj") != null) {
			lastObj = (Commodity) intent.getSerializableExtra("obj");
		} else if (intent != null && intent.getSerializableExtra("record") != null) {
			// A past purchase record is turned into a fresh Commodity so that a purchase can be
			// repeated through the same display and payment path.
			BuyRecord record=(BuyRecord) intent.getSerializableExtra("record");
			
			//转化
			lastObj=new Commodity();
			lastObj.setCommodityName(record.getCommodityName());
			
			// Price and count stay 0 if either string fails to parse. The exception is only
			// logged, so the page still opens and shows a zero total.
			float price=0;
			int count=0;
			try {
				price=Float.parseFloat(record.getCommodityPrice());
				count=Integer.valueOf(record.getCommodityCount());
			} catch (Exception e) {
				LogMgr.ex("record", e);
			}
			
			lastObj.setCommodityType(record.getCommodityType());
			lastObj.setID(record.getCommodityID());
			lastObj.setPrice(price);
			lastObj.setNumber(count);
		} else {
			// Neither extra is present, so the screen closes. The return stops the code below from
			// dereferencing a null lastObj.
			CustomToast.showCustomToast(this, getString(R.string.data_exception));
			finish();
			return;
		}

		// 商品名称
		tv_name.setText(lastObj.getCommodityName());
		// 商品单价
		tv_price.setText(lastObj.getPrice() + getString(R.string.rmb));

		// 合计
		justFontColor();
		// 改变字体大小
		justFontSize(tv_name);

		// Alipay (type 2) is preselected so PaymentType is non-zero before the user taps anything.
		judgePaymentType(2);
	}

	/********************************** show **************************************/
	private void justFontColor() {
		// Total is number × price, formatted with "#.00". That pattern drops the integer zero for
		// values under 1. For example, 1 × 0.5 formats as ".50", so indexOf(".") is 0 and a "0" is
		// prepended, giving "0.50". A total of 2 × 3.5 gives "7.00" and takes the else branch.
		Resources res = getResources();

		// 计算合计价格
		float allPrice = lastObj.getNumber() * lastObj.getPrice();

		// 设置总价
		DecimalFormat df = new DecimalFormat("#.00");
		int indexZero = df.format(allPrice).indexOf(".");

		String strinfo = "";
		if (indexZero == 0) {
			strinfo = getString(R.string.total) + "0" + df.format(allPrice)
					+ getString(R.string.rmb);
		} else {
			strinfo = getString(R.string.total) + df.format(allPrice)
					+ getString(R.string.rmb);
		}

		// 改变文本样式，变成不同颜色
		SpannableStringBuilder sb = new SpannableStringBuilder(strinfo);
		// The colour span starts right after the "total" label, so only the amount and currency
		// unit are highlighted.
		sb.setSpan(new ForegroundColorSpan(
				res.getColor(R.color.buyservice_itemsed)),
				getString(R.string.total).length(), strinfo.length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		tv_allprice.setText(sb);
	}

	/**
	 * 更改textview字体大小，开头的数字部分放大
	 * 
	 * @param tv
	 */
	private void justFontSize(TextView tv) {
		// Empty text is left untouched. Otherwise StringUtils.getNumberEndIndex marks where the
		// leading number ends; a negative result leaves the text as is.
		String text = tv.getText().toString();
		if (text.equals(""))
			return;

		// index
		int end = StringUtils.getNumberEndIndex(text);

		// 修改textview,
		if (end >= 0) {
			// Characters before end get a 60px size and the rest 30px, so a name like "100次定位"
			// shows the count larger than the unit.
			Spannable WordtoSpan = new SpannableString(text);
			WordtoSpan.setSpan(new AbsoluteSizeSpan(60), 0, end,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			WordtoSpan.setSpan(new AbsoluteSizeSpan(30), end, text.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			tv.setText(WordtoSpan);
		}
	}

	/********************************* Event****************************************/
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

	/**
	 * Row clicks only change the selection; the order is created only when btn_ok is pressed.
	 */
	@OnClick({ R.id.ll_zhifu, R.id.ll_weixin, R.id.ll_yinlian, R.id.btn_ok })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_zhifu:
			judgePaymentType(2);
			break;
		case R.id.ll_weixin:
			judgePaymentType(1);
			break;
		case R.id.ll_yinlian:
			judgePaymentType(3);
			break;
		case R.id.btn_ok:
			PayWay();
			break;
		default:
			break;
		}
	}

	// 支付方式
	private void PayWay() {
		// PaymentType is 0 only if no selection was ever made; then the hint text from tv_tip is
		// shown as a toast instead of paying.
		if (PaymentType == 0) {
			CustomToast.showCustomToast(this, tv_tip.getText().toString());
		} else {
			
			// A new pay object is built on every press. Type 3 (UnionPay) falls to default,
			// leaving payOrder null, so nothing is started.
			switch (PaymentType) {
			case 1: payOrder=new WeIXinPayOrder(this,lastObj);
				break;
			case 2: payOrder=new AliPayOrder(this,lastObj);
				break;
			default: payOrder=null;
				break;
			}
			// 银联暂无支付实现
			if (payOrder != null) {
				payOrder.payOrder();
			}
		}
	}

	/******************************* Support *******************************************/
	/**
	 * 判断用户选择的购买方式
	 **/
	private void judgePaymentType(int type) {
		// All three check icons and row backgrounds are reset first, then only the chosen one is
		// highlighted, so at most one row looks selected.
		PaymentType = type;
		// 反选
		img_weixinCheck.setBackgroundResource(R.drawable.reco_ico_choosebg);
		img_zhifuCheck.setBackgroundResource(R.drawable.reco_ico_choosebg);
		img_yinlianCheck.setBackgroundResource(R.drawable.reco_ico_choosebg);

		// 全部恢复为未选中背景
		ll_weixin.setBackgroundResource(R.drawable.listbg_items2);
		ll_zhifu.setBackgroundResource(R.drawable.listbg_items2);
		ll_yinlian.setBackgroundResource(R.drawable.listbg_items2);

		// 当前选中的变成选中
		switch (type) {
		case 1:
			img_weixinCheck
					.setBackgroundResource(R.drawable.reco_ico_choosebg_click);
			ll_weixin.setBackgroundResource(R.drawable.listbg_items);
			break;

		case 2:
			img_zhifuCheck
					.setBackgroundResource(R.drawable.reco_ico_choosebg_click);
			ll_zhifu.setBackgroundResource(R.drawable.listbg_items);
			break;

		// Type 3 is still stored in PaymentType but no row is highlighted.
		default:
			break;
		}
	}

}
