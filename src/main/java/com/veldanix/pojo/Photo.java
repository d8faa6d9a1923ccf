package com.veldanix.pojo;

import android.widget.ImageView;

/**
 * A photo stored on the phone. id is the absolute file path, createTime its time in epoch
 * milliseconds; img is the page view built for it by the preview screen.
 */
public class Photo {

	private String id;
	private long createTime;
	private boolean checked;
	private boolean viewChecked;
	private boolean current;
	private ImageView img;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isViewChecked() {
		return viewChecked;
	}

	public void setViewChecked(boolean viewChecked) {
		this.viewChecked = viewChecked;
	}

	public void setCurrent(boolean current) {
		this.current = current;
	}

	public ImageView getImg() {
		return img;
	}

	public void setImg(ImageView img) {
		this.img = img;
	}
}
