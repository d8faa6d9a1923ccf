/*
 * Starts and tracks video downloads for history rows, and opens the player for finished ones.
 * judgeDownType routes a tap by the video's state, downData builds the download URL and starts a
 * DownVideoFile task, and handleResult updates the same row holder from each result the task
 * reports. The image tag on the holder acts as a guard: it is "1" while a download runs and is
 * reset to "0" by each failure state so the row can be retried.
 */
package com.veldanix.adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.navisdk.R;
import com.veldanix.base.DownVideoFile;
import com.veldanix.pojo.HistroyVideo;
import com.veldanix.tachograph.video.HistroyRecordActivity;
import com.veldanix.tachograph.video.PlayVideoHistroyActivity;
import com.veldanix.utils.CommonUtils;
import com.veldanix.utils.FileUtil;

public class HitroyRecordHandle
{
	private HistroyRecordActivity act;
	/**
	 * Measured width of the progress container, shared by every row this handle serves and reset
	 * on each download start.
	 */
	private int width;

	public HitroyRecordHandle(HistroyRecordActivity act)
	{
		this.act = act;
	}

	public void judgeDownType(final RemoteItemHolder holder, final HistroyVideo obj)
	{
		switch (obj.getDownState())
		{
			case -2:
			case -1:
			case 0:
			case 2:
			case 3:
			case 5:
				// 标记 "1" 表示正在下载, 避免重复提交
				Object objFlag = holder.img_state.getTag();
				// A missing or "0" tag lets a download start; any other tag ignores the tap, so
				// one row does not start two tasks.
				if (objFlag == null || "0".equals(objFlag.toString()))
				{
					holder.img_state.setTag("1");
					holder.tv_downInfo.setText(R.string.nsdk_string_rg_menu_route_detail_btn);
					holder.v_line.setVisibility(View.VISIBLE);
					downData(obj, holder);
				}
				break;
			case 1:
				// 播放
				playWindow(obj);
				break;
			// States not listed, 4 among them, ignore the tap.
			default:
				break;
		}
	}

	private void playWindow(final HistroyVideo obj)
	{
		Bundle bundle = new Bundle();
		bundle.putSerializable("obj", obj);
		act.jumpActivity(bundle, PlayVideoHistroyActivity.class);
	}

	private void downData(final HistroyVideo video, final RemoteItemHolder holder)
	{
		width = holder.ll_progress.getMeasuredWidth();
		// With folder "f" and name "n", this gives the device's HTTP address followed by
		// "/link/f/n"; the device user name and password go to the task.
		String url = act.app.getLocalWIFI().getHttpIp() + "/link/" + video.getFolder() + "/" + video.getName();
		DownVideoFile down = new DownVideoFile(act, new DownVideoFile.ICallBackResult()
		{
			public void responseResult(HistroyVideo obj)
			{
				handleResult(obj, holder);
			}
		}, url, video, act.app.getLocalWIFI().getUserName(), act.app.getLocalWIFI().getUserPassword());
		down.execute();
	}

	private void handleResult(HistroyVideo obj, RemoteItemHolder holder)
	{
		switch (obj.getDownState())
		{
			case -1:
				holder.tv_downInfo.setText(R.string.nsdk_string_od_sdcard_status_valid);
				holder.img_state.setTag("0");
				break;
			case 0:
				holder.tv_downInfo.setText(R.string.nsdk_string_route_plan_lack_data_11);
				holder.img_state.setTag("0");
				break;
			// Both states scale the bar by the reported fraction: a percent of 0.25 on a 400 px
			// container gives a 100 px bar.
			case 1:
			case 4:
				holder.img_state.setImageResource(R.drawable.nsdk_drawable_rg_ic_search_space_horizontal_night);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.v_line.getLayoutParams();
				params.width = (int) (obj.getPercent() * width);
				holder.v_line.setLayoutParams(params);
				if (obj.getDownState() == 1)
				{
					holder.img_logo.setImageResource(R.drawable.nsdk_drawable_rg_ic_scale_indicator_night);
					// A completed download records its local path, the user's download folder plus
					// the file name, as the video's id.
					obj.setId(CommonUtils.getDownVideoPath(act.getLoginUser().getUserID()) + "/" + obj.getName());
					holder.tv_downInfo.setText(R.string.nsdk_string_rg_menu_status_off);
				}
				else if (obj.getDownState() == 4)
				{
					holder.img_logo.setImageResource(R.drawable.nsdk_drawable_rg_ic_search_space);
					holder.tv_downInfo.setText(R.string.nsdk_string_od_sdcard_status_invalid);
				}
				if (obj.getPackageInfo() > 0)
				{
					holder.tv_packageInfo.setText(FileUtil.bytes2kb(obj.getPackageInfo()));
				}
				else
				{
					holder.tv_packageInfo.setText("");
				}
				break;
			case 2:
				holder.tv_downInfo.setText(R.string.nsdk_string_route_plan_lack_data_6);
				holder.img_state.setTag("0");
				break;
			case 3:
				holder.tv_downInfo.setText(R.string.nsdk_string_cruise_voice_safe_desc);
				holder.img_state.setTag("0");
				break;
			case 5:
				holder.tv_downInfo.setText(R.string.nsdk_string_rg_menu_route_plan_btn);
				holder.img_state.setTag("0");
				break;
			default:
				break;
		}
	}
}
