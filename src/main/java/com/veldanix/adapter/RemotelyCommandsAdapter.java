/*
 * Lists remote command results in two row layouts chosen by each item's status. One is a photo row
 * with an icon, file name, status and time; the other is a plain row with time and status. A photo
 * row shows the local copy from the user's photo folder when it exists and otherwise hands the URL
 * to ImageUtil. Tapping a photo row opens the zoom viewer on the local file, or shows a toast when
 * there is none. getItemViewType and getViewTypeCount keep recycled views within their own type,
 * which lets the holder casts in getView hold.
 */
package com.veldanix.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldanix.pojo.UserComand;
import com.veldanix.tachograph.GApplication;
import com.veldanix.tachograph.R;
import com.veldanix.tachograph.photo.ZoomImageViewActivity;
import com.veldanix.utils.BaseUtil;
import com.veldanix.utils.CommonUtils;
import com.veldanix.utils.CustomToast;
import com.veldanix.utils.FileUtil;
import com.veldanix.utils.ImageUtil;
import com.veldanix.utils.StringUtils;

public class RemotelyCommandsAdapter extends defaultBaseAdapter<UserComand> {

	GApplication mApp;
	private String userID;

	public RemotelyCommandsAdapter(Context act) {
		super(act);
		mApp = (GApplication) act.getApplicationContext();
		// Read once here, so photo paths stay tied to the user who was current when the adapter
		// was built. getLoginUser() must not return null at this point.
		userID = mApp.getLoginUser().getUserID();
	}

	private class SuccessItemHolder {

		private RelativeLayout rr_successItem;

		private ImageView iv_command_icon;

		private TextView tv_command_icon_name;

		private TextView tv_command_time;

		private TextView tv_command_status;
	}

	private class FailItemHolder {

		private TextView tv_command_time;
		private TextView tv_command_status;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		// Only one of the two holders is set per call, matching the row's type.
		SuccessItemHolder sHolder = null;
		FailItemHolder fHolder = null;
		if (view == null) {
			// The type is taken from the item, not from the recycled view; the two-type count lets
			// the list hand back a view whose tag matches.
			if (getItemViewType(position) == 1) {
				view = mInflater.inflate(R.layout.commands_list_items_success,
						null, false);
				sHolder = new SuccessItemHolder();
				sHolder.rr_successItem = (RelativeLayout) view
						.findViewById(R.id.rr_successItem);
				sHolder.iv_command_icon = (ImageView) view
						.findViewById(R.id.iv_command_icon);
				sHolder.tv_command_icon_name = (TextView) view
						.findViewById(R.id.tv_command_icon_name);
				sHolder.tv_command_status = (TextView) view
						.findViewById(R.id.tv_command_status);
				sHolder.tv_command_time = (TextView) view
						.findViewById(R.id.tv_command_time);
				view.setTag(sHolder);
			} else {
				view = mInflater.inflate(R.layout.commands_list_items_fail,
						null, false);
				fHolder = new FailItemHolder();
				fHolder.tv_command_time = (TextView) view
						.findViewById(R.id.tv_command_time);
				fHolder.tv_command_status = (TextView) view
						.findViewById(R.id.tv_command_status);
				view.setTag(fHolder);
			}
		} else {
			if (getItemViewType(position) == 1) {
				sHolder = (SuccessItemHolder) view.getTag();
			} else {
				fHolder = (FailItemHolder) view.getTag();
			}
		}

		// The list is read directly, so position must be within its bounds.
		final UserComand result = getList().get(position);
		if (getItemViewType(position) == 1) {
			sHolder.tv_command_icon_name.setText(StringUtils.getFileName(result
					.getUrl()));
			sHolder.tv_command_status.setText(result.getStatus());
			sHolder.tv_command_time.setText(result.getCreatedTime());
			// When the URL is null, the icon tag is left untouched; the image and click listener of a
			// recycled row are cleared.
			if (result.getUrl() != null) {
				sHolder.iv_command_icon.setTag(result.getUrl());
				sHolder.rr_successItem.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The path is rebuilt and checked at click time, so a file that arrives
						// after the row was bound is still found.
						String strDir = CommonUtils.getPhotoPath(userID);
						String strFileName = StringUtils.getFileName(result
								.getUrl());
						String strFilePath = strDir + strFileName;
						if (FileUtil.isFileExists(strFilePath)) {
							Intent intent = new Intent();
							intent.setClass(getCtx(),
									ZoomImageViewActivity.class);
							intent.putExtra("path", strFilePath);
							getCtx().startActivity(intent);
						} else {
							CustomToast
									.showCustomToast(
											getCtx(),
											getCtx()
													.getString(
															com.baidu.navisdk.R.string.nsdk_string_od_has_no_download_data));
						}
					}
				});
				loadImage(sHolder.iv_command_icon, result);
			} else {
				sHolder.iv_command_icon.setImageDrawable(null);
				sHolder.rr_successItem.setOnClickListener(null);
			}
		} else {
			fHolder.tv_command_time.setText(result.getCreatedTime());
			fHolder.tv_command_status.setText(result.getStatus());
		}

		return view;
	}

	public int getItemViewType(int position) {
		UserComand result = getList().get(position);
		// Only an exact match of this status literal selects the photo layout; a null status or
		// any other text gives type 0. Calling equals on the literal keeps a null status from
		// throwing.
		if ("已拍照".equals(result.getStatus())) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * Must cover every value getItemViewType returns, here 0 and 1.
	 */
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Builds the same path as the click handler, from the user's photo folder plus the file name
	 * taken from the URL. A local file is decoded at 46 dp square; otherwise the URL goes to
	 * ImageUtil at the same size.
	 */
	public void loadImage(ImageView view, UserComand result) {
		String strDir = CommonUtils.getPhotoPath(userID);
		String strFileName = StringUtils.getFileName(result.getUrl());
		String strFilePath = strDir + strFileName;
		if (FileUtil.isFileExists(strFilePath)) {
			Bitmap bitmap = ImageUtil.decodeBitmap(strFilePath,
					BaseUtil.dip2px(getCtx(), 46),
					BaseUtil.dip2px(getCtx(), 46));
			view.setImageBitmap(bitmap);
		} else {
			ImageUtil.DisplayPictureToImageView(getCtx(), view,
					BaseUtil.dip2px(getCtx(), 46),
					BaseUtil.dip2px(getCtx(), 46), result.getUrl());
		}
	}
}
