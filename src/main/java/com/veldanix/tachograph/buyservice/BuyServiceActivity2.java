/*
 * Shows how many photos and positioning days the user has left, and links to the photo purchase,
 * location purchase and purchase history screens. loadData sets up the header and asks the server
 * for the current user. A successful reply is saved, keeping the local id, and then displayed. Any
 * other reply displays the cached login user instead. onResume shows the cached user again each
 * time the screen returns to view, unless the left button started the exit.
 */
package com.veldanix.tachograph.buyservice;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldanix.base.HttpPostThread;
import com.veldanix.pojo.ResponseInfo;
import com.veldanix.pojo.User;
import com.veldanix.tachograph.BaseActivity;
import com.veldanix.tachograph.IHeader;
import com.veldanix.tachograph.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 描述：购买服务页面
 */
@ContentView(R.layout.activity_buyservice2)
public class BuyServiceActivity2 extends BaseActivity implements IHeader {

	@ViewInject(R.id.tv_photo)
	private TextView tv_photo; // 剩余拍照次数
	@ViewInject(R.id.tv_location)
	private TextView tv_location; // 剩余定位天数
	@ViewInject(R.id.rl_location)
	private RelativeLayout rl_location;

	@Override
	protected void loadData() {
		// The header must be loaded before it is configured.
		super.loadHeader();
		header.setHeaderInfo(true, true, R.color.header_title,
				getString(R.string.service_buy));
		header.isDisplayRightText(true, R.drawable.btn_buyservice2_bg,
				getString(R.string.purchase_records));
		requestUserInfo(); // 请求个人信息
	}

	@OnClick({ R.id.tv_buylocation, R.id.tv_buyphoto })
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.tv_buylocation: // 定位服务购买
			jumpActivity(LocationBuyActivity.class);
			break;
		case R.id.tv_buyphoto: // 拍照服务购买
			jumpActivity(PhotoBuyActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * 方法描述：请求用户当前信息
	 */
	private void requestUserInfo() {
		final HttpPostThread http = new HttpPostThread(BuyServiceActivity2.this,
				true, true);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", getLoginUser().getUserID()));
		http.setParams(params);
		http.start_Thread("GetUserByUserID2", params,
				new HttpPostThread.PostUICallBack() {

					@Override
					public void postUICallBack(ResponseInfo obj) {
						// A successful reply with no user object displays nothing; only a failed
						// or missing reply falls back to the cached user.
						if (obj != null
								&& "Success".equals(obj.getStatus())) {
							User user = obj.getObject(User.class);
							if (user != null) {
								// Copies the logged-in user's local id so the saved record keeps
								// the same id.
								user.setId(getLoginUser().getId());
								saveData(user);
								initData(user);
							}
						} else {
							initData(getLoginUser());
						}
					}
				}, "BuyServiceActivity2", true);
	}

	@Override
	protected void onResume() {
		// Once btnLeft has set isLeftBack, the whole resume body is skipped, including the refresh
		// of the counts.
		if (!isLeftBack) {
			super.onResume();
			initData(getLoginUser());
		}
	}

	/**
	 * 方法描述：初始化数据
	 */
	private void initData(User user) {
		if (user != null) {
			// Counts arrive as strings such as "5.0", and ".0" is stripped before parsing. If free
			// "5.0" and bought "3" are given, the label shows 8.
			int noTakePhoto = 0;
			int buyNoTakePhoto = 0;
			// A parse error is swallowed. If the first value fails, the second is never parsed and
			// both stay 0. If only the second fails, the first count is kept.
			try {
				if (user.getNoTakePhoto() != null
						&& !"".equals(user.getNoTakePhoto().replace(".0", ""))) {
					noTakePhoto = Integer.valueOf(user.getNoTakePhoto().replace(".0", ""));
				}
				if (user.getBuyNoTakePhoto() != null
						&& !"".equals(user.getBuyNoTakePhoto().replace(".0", ""))) {
					buyNoTakePhoto = Integer.valueOf(user.getBuyNoTakePhoto().replace(".0", ""));
				}
			} catch (Exception e) {
			}
			noTakePhoto += buyNoTakePhoto;
			tv_photo.setText(getString(R.string.remaining) + noTakePhoto
					+ getString(R.string.photos));
			if (user.getPositionServiceRemainDays() != null
					&& !"".equals(user.getPositionServiceRemainDays())) {
				// A negative day count such as "-1.0" hides the location row entirely.
				if (Float.parseFloat(user.getPositionServiceRemainDays()) < 0) {
					rl_location.setVisibility(View.GONE);
				} else {
					// "30.0" is shown as "30".
					tv_location.setText(getString(R.string.remaining)
							+ user.getPositionServiceRemainDays().replace(
									".0", "") + getString(R.string.day));
					rl_location.setVisibility(View.VISIBLE);
				}
			} else {
				// A missing or empty day count is shown as 0 days rather than hiding the row.
				tv_location.setText(getString(R.string.remaining) + 0
						+ getString(R.string.day));
				rl_location.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public void btnLeft() {
		isLeftBack = true;
		finish();
	}

	@Override
	public void btnRight() {
		jumpActivity(BuyServiceHistroyActivity.class);
	}

	@Override
	public void middenEvent() {
	}

}
