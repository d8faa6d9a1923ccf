/*
 * Binds downloadable history videos to rows whose icon, status text, time and progress bar follow
 * each item's download state. The row views live in a RemoteItemHolder whose image tag also marks,
 * as "0", that a download may start. Times come from the item's file name when it has the expected
 * shape. Tapping the state image deletes the file through the ActionFile callback, but only once
 * the video is downloaded.
 */
package com.veldanix.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.veldanix.pojo.HistroyVideoItems;
import com.veldanix.tachograph.R;
import com.veldanix.tachograph.video.HistroyRecordActivity;
import com.veldanix.utils.StringUtils;

public class HistroyRecordAdapter extends defaultBaseAdapter<HistroyVideoItems>
{
	private HistroyRecordActivity act;
	private ActionFile actionFile;

	public HistroyRecordAdapter(HistroyRecordActivity act, ActionFile actionFile)
	{
		super(act);
		this.act = act;
		this.actionFile = actionFile;
	}

	public View getView(int position, View view, ViewGroup parent)
	{
		final HistroyVideoItems video = (HistroyVideoItems) getItem(position);

		final RemoteItemHolder holder;
		if (view == null)
		{
			view = mInflater.inflate(R.layout.histroy_record_items, null, false);
			holder = new RemoteItemHolder();
			ViewUtils.inject(holder, view);
			view.setTag(holder);
		}
		else
		{
			holder = (RemoteItemHolder) view.getTag();
		}
		holder.tv_name.setText(video.getName());
		// Cleared first so a recycled row shows no stale time when neither the state nor the name
		// supplies one.
		holder.tv_videoTime.setText("");

		// -2 and the failed states (0, -1, 2, 3, 5, 6) show a row that is not downloaded and free to
		// download, so a recycled view keeps nothing of its last item. States 4 and 1 set their own
		// row below; 7 (waiting) keeps what the click set.
		if (video.getDownState() != 4 && video.getDownState() != 1 && video.getDownState() != 7)
		{
			holder.img_logo.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_search_space_horizontal);
			holder.tv_downInfo.setText("");
			holder.tv_packageInfo.setText("");
			holder.img_state.setTag("0");
			holder.v_line.setVisibility(View.INVISIBLE);
			holder.img_state.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_search_space_night);
		}
		else if (video.getDownState() == 4)
		{
			holder.img_logo.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_search_space);
			holder.img_state.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_search_space_night);
			holder.v_line.setVisibility(View.VISIBLE);
			holder.tv_downInfo.setText(com.baidu.navisdk.R.string.nsdk_string_rg_menu_status_on);
		}
		else if (video.getDownState() == 1)
		{
			holder.img_logo.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_scale_indicator_night);
			holder.tv_downInfo.setText(com.baidu.navisdk.R.string.nsdk_string_rg_menu_status_off);
			holder.tv_videoTime.setText(StringUtils.getTimeFormat(video.getCreateTime()));
			holder.img_state.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_search_space_horizontal_night);
			// A finished download shows the bar at full parent width and 30 px high.
			holder.v_line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 30));
			holder.v_line.setVisibility(View.VISIBLE);
		}

		holder.img_state.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The state is read at tap time, not bind time, so a row that finishes downloading
				// after binding still deletes on tap.
				if (video.getDownState() == 1)
				{
					actionFile.deleteFile(video);
				}
			}
		});

		// 文件名形如 x_yyyyMMdd_时间, 从中取出录制时间
		String fileName = video.getName();
		if (fileName != null)
		{
			String[] parts = fileName.split("_");
			// Only names with exactly three underscore-separated parts are parsed; any other shape
			// keeps the time set above.
			if (parts.length == 3)
			{
				String day = parts[1];
				String time = parts[2];
				if (day != null && day.length() == 8 && time != null && time.length() == 10)
				{
					// Drops the last four characters of the time part. A time part of "1234567890"
					// gives "123456", which is appended to the eight-character day to make the
					// 14-character string handed to StringUtils.changeTime.
					String dateTime = day + time.substring(0, time.length() - 4);
					try
					{
						// When parsing succeeds, this replaces the creation time shown for state
						// 1; a failure is only logged and leaves the earlier text.
						holder.tv_videoTime.setText(StringUtils.changeTime(dateTime));
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		return super.getView(position, view, parent);
	}

}
