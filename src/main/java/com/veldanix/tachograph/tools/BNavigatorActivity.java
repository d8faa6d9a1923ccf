/*
 * Shows the route carried in the launching intent's extras: the destination name as the title, and
 * the start and end coordinates as text.
 */
package com.veldanix.tachograph.tools;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.navisdk.BaiduNaviManager;
import com.veldanix.tachograph.R;

/**
 * The navigation screen that the navigator's config bundle opens: it shows the route it carries.
 */
public class BNavigatorActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testnavigation_activity);
		Bundle route = getIntent().getExtras();
		// Without extras both views keep their layout text. A missing coordinate reads as 0.0
		// through getDouble, and a missing name as null.
		if (route != null) {
			((TextView) findViewById(R.id.tv_title)).setText(route.getString(BaiduNaviManager.END_NAME));
			((TextView) findViewById(R.id.tv_info)).setText(
					route.getDouble(BaiduNaviManager.START_LAT) + "," + route.getDouble(BaiduNaviManager.START_LNG)
					+ " → " + route.getDouble(BaiduNaviManager.END_LAT) + "," + route.getDouble(BaiduNaviManager.END_LNG));
		}
	}
}
