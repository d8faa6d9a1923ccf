/*
 * Shows the user's photo folder as a grid and lets the user delete photos in batches. Each resume
 * leaves batch mode and reloads the folder on a background task, closing the screen when it is
 * empty. The delete icon enters batch mode: it shows the select-all row and the action bar and
 * makes the adapter allow selection. setSelected, the ISelectedPicture callback, keeps
 * listSelected in step with each Photo's checked flag through select-all and cancel. Delete opens
 * a confirmation popup, then removes the selected photos from the list and from disk.
 */
package com.veldanix.tachograph.booklibrary;

import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldanix.adapter.PhotoListAdapter;
import com.veldanix.base.CBaseThread;
import com.veldanix.base.IRunThread;
import com.veldanix.base.IThreadResult;
import com.veldanix.pojo.Photo;
import com.veldanix.tachograph.BaseActivity;
import com.veldanix.tachograph.IHeader;
import com.veldanix.tachograph.R;
import com.veldanix.tachograph.video.IPopupWindowInfo;
import com.veldanix.tachograph.video.PopupWindowInfo;
import com.veldanix.utils.CommonUtils;
import com.veldanix.utils.CustomToast;
import com.veldanix.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 功能描述：拍照上传-图片列表
 */
@ContentView(R.layout.photo_list_activity)
public class PhotoListActivity extends BaseActivity implements IHeader, ISelectedPicture {
	/** rl_all */
	@ViewInject(R.id.rl_all)
	private RelativeLayout rl_all;
	/** gv_data */
	@ViewInject(R.id.gv_data)
	private GridView gv_data;
	/** tv_all */
	@ViewInject(R.id.tv_all)
	private TextView tv_all;
	@ViewInject(R.id.img_all)
	private ImageView img_all;
	@ViewInject(R.id.ll_action)
	private LinearLayout ll_action;
	@ViewInject(R.id.ll_main)
	private LinearLayout ll_main;
	/** tv_delete */
	@ViewInject(R.id.tv_delete)
	public TextView tv_delete;
	@ViewInject(R.id.img_delete)
	public ImageView img_delete;

	/**
	 * Photos read from disk; getList creates an empty one when nothing has loaded.
	 */
	private List<Photo> list;
	/**
	 * Checked photos, unique by id; its size is shown on the delete label.
	 */
	private List<Photo> listSelected;
	private PopupWindowInfo pop;
	private Resources res;
	private PhotoListAdapter adapter;

	@Override
	public void btnLeft() {
		finish();
	}

	@Override
	public void btnRight() {
	}

	@OnClick({ R.id.img_delete, R.id.tv_delete, R.id.tv_cancel, R.id.rl_all, R.id.img_all })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_delete:
			rl_all.setVisibility(View.VISIBLE);// 批量操作
			// Tag "1" marks batch mode; cancel and resume set it back to "0".
			img_delete.setTag("1");// 开始操作
			// Clears every check and shows the check boxes; listSelected is left as it is.
			setCheckViewAll(false, true);
			setActionVisible(View.GONE, View.VISIBLE);
			adapter.setDeleteState(true);
			break;
		case R.id.rl_all:
		case R.id.img_all:
			// img_all's tag holds the select-all state and is set to "0" on each resume.
			if (img_all.getTag().toString().equals("0")) {
				img_all.setTag("1");
				img_all.setImageResource(R.drawable.reco_ico_choosebg_click);
				// setCheckAll routes each photo through setSelected, so selecting all of 4 photos
				// leaves 4 in listSelected and adds (4) to the delete label.
				setCheckAll(true);
				adapter.setDeleteState(true);
			} else {
				img_all.setTag("0");
				img_all.setImageResource(R.drawable.reco_ico_choosebg);
				setCheckAll(false);
				adapter.setDeleteState(false);
			}
			break;
		case R.id.tv_cancel:
			setActionVisible(View.VISIBLE, View.GONE);// 显示信息
			rl_all.setVisibility(View.GONE);// 批量操作
			img_delete.setTag("0");
			setCheckViewAll(false, false);
			// Unchecks every photo through setSelected, which empties listSelected before leaving
			// batch mode.
			setCheckAll(false);
			adapter.setDeleteState(false);
			img_all.setTag("0");
			img_all.setImageResource(R.drawable.reco_ico_choosebg);
			break;
		case R.id.tv_delete:
			deleteInfo();
			break;
		}
	}

	private void deleteInfo() {
		// eventInfo2 confirms and deletes; eventInfo1 only closes the popup.
		pop = new PopupWindowInfo(this, new IPopupWindowInfo() {
			@Override
			public void eventInfo2() {
				deleteData();
				pop.dismiss();
			}

			@Override
			public void eventInfo1() {
				pop.dismiss();
			}

		});
		pop.showAtLocation(ll_main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * For each selected photo, removes the first list entry with the same id, then deletes the
	 * file at that id, which the code also uses as the file path. With nothing selected it shows a
	 * toast and leaves the list as is.
	 */
	private void deleteData() {
		if (list != null) {
			if (listSelected == null || listSelected.size() == 0) {
				CustomToast.showCustomToast(PhotoListActivity.this, getString(R.string.choose_delete_items));
				return;
			}
			for (Photo obj : listSelected) {
				for (int i = 0; i < list.size(); i++) {
					Photo tempObj = list.get(i);
					if (obj.getId().equals(tempObj.getId())) {
						list.remove(tempObj);
						break;
					}
				}
				FileUtil.deleteFile(obj.getId());
			}
			// Resets the selection and the delete label to plain text after the deletion.
			listSelected = new ArrayList<Photo>();
			tv_delete.setText(R.string.delete);
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}
		// Hides the select-all row once no photo is left.
		if (list == null || list.size() == 0)
			rl_all.setVisibility(View.GONE);
	}

	/**
	 * 设置可以展示图片
	 * 
	 * @param isChecked
	 */
	private void setCheckViewAll(boolean isChecked, boolean isViewChecked) {
		List<Photo> list = getList();
		for (Photo obj : list) {
			obj.setChecked(isChecked);
			obj.setViewChecked(isViewChecked);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 全选状态，不展示
	 * 
	 * @param isChecked
	 */
	private void setCheckAll(boolean isChecked) {
		List<Photo> list = getList();
		for (Photo obj : list) {
			obj.setChecked(isChecked);
			setSelected(obj);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void loadData() {
		// res must be set before setActionVisible shows the action bar, which reads a colour from
		// it.
		listSelected = new ArrayList<Photo>();
		res = getResources();
		super.loadHeader();
		header.setHeaderInfo(true, false, R.color.header_title, getString(R.string.photo_list));
		adapter = new PhotoListAdapter(this);
		// The adapter starts with the empty list from getList; readerPicture swaps in the loaded
		// photos.
		adapter.setList(getList());
		gv_data.setAdapter(adapter);
		setActionVisible(View.VISIBLE, View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume returns the screen to browse mode: tags "0", no select-all row, no
		// selection state in the adapter, an empty selection.
		img_delete.setTag("0");
		rl_all.setVisibility(View.GONE);// 批量操作
		adapter.setDeleteState(false);// 不能选择
		setActionVisible(View.VISIBLE, View.GONE);
		listSelected = new ArrayList<Photo>();
		img_all.setTag("0");
		img_all.setImageResource(R.drawable.reco_ico_choosebg);
		readerPicture();
	}

	private void readerPicture() {
		CBaseThread ocBaseThread = new CBaseThread(new IRunThread() {
			@Override
			public <T> Object RunMethod() {
				return FileUtil.getListPhoto(CommonUtils.getPhotoPath(getLoginUser().getUserID()));
			}
		}, new IThreadResult() {
			@Override
			public <T> void handleResult(T c) {
				list = (List<Photo>) c;
				// An empty or missing result closes the screen.
				if (list == null || list.size() == 0)
					finish();
				else {
					adapter.setList(list);
					adapter.notifyDataSetChanged();

				}
			}
		}, 0, "readerData");
		ocBaseThread.start();
	}

	/**
	 * 功能描述：显示或者隐藏 删除按钮和操作栏
	 */
	private void setActionVisible(int deleteVisible, int actionVisible) {
		img_delete.setVisibility(deleteVisible);
		ll_action.setVisibility(actionVisible);
		if (actionVisible == View.VISIBLE) {
			int colors = res.getColor(R.color.lib_action_remark);
			tv_delete.setTextColor(colors);
			tv_delete.setText(R.string.delete);
		}
	}

	public List<Photo> getList() {
		if (list == null) {
			list = new ArrayList<Photo>();
		}
		return list;
	}

	@Override
	public void setSelected(Photo obj) {
		// A checked photo already present by id returns early, skipping the label update; an
		// unchecked one is removed using Photo's own equality. Any exception is printed and the
		// label is still refreshed.
		try {
			if (obj.isChecked()) {
				boolean isHas = false;
				for (Photo temp : listSelected) {
					if (temp.getId().equals(obj.getId())) {
						isHas = true;
						return;
					}
				}
				if (!isHas) {
					listSelected.add(obj);
				}
			} else {
				listSelected.remove(obj);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		tv_delete.setText(getString(R.string.delete) + "(" + listSelected.size() + ")");
		int colors = res.getColor(R.color.header_title);
		tv_delete.setTextColor(colors);
	}

	@Override
	public void middenEvent() {
	}
}
