/*
 * Plain holder for one video entry, with only getters and setters. No field is derived from
 * another, so callers keep related values consistent themselves, such as the byte size and its
 * display text, or the download state and percent. Being Serializable, an entry can be carried in
 * an Intent or Bundle.
 */
package com.veldanix.pojo;

import java.io.Serializable;

/**
 * A video, either listed by the dash cam (JSON keys name and folder) or found in a local folder.
 * id is the local file path; downState is the download state code used by the list screens.
 */
public class HistroyVideo implements Serializable {

	/**
	 * Fixed so that serialized entries stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String folder;
	private String filename;
	/**
	 * An int code with no range check here; what each value means belongs to the screens that set
	 * and read it.
	 */
	private int downState;
	/** size in bytes */
	private long packageInfo;
	/** size as display text */
	private String packageLength;
	/** download progress, 0..1 */
	private double percent;
	private String duration;
	/** epoch milliseconds */
	private long createTime;
	private String speed;
	private String videoTime;
	private boolean checked;
	private boolean viewChecked;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFolder() {
		return folder;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public int getDownState() {
		return downState;
	}

	public void setDownState(int downState) {
		this.downState = downState;
	}

	public long getPackageInfo() {
		return packageInfo;
	}

	public void setPackageInfo(long packageInfo) {
		this.packageInfo = packageInfo;
	}

	public String getPackageLength() {
		return packageLength;
	}

	public void setPackageLength(String packageLength) {
		this.packageLength = packageLength;
	}

	public double getPercent() {
		return percent;
	}

	/**
	 * Not clamped, so a value outside 0..1 is stored as given.
	 */
	public void setPercent(double percent) {
		this.percent = percent;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public long getCreateTime() {
		return createTime;
	}

	/**
	 * Not validated; 0 until set.
	 */
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public String getVideoTime() {
		return videoTime;
	}

	public void setVideoTime(String videoTime) {
		this.videoTime = videoTime;
	}

	public boolean isChecked() {
		return checked;
	}

	/**
	 * checked and viewChecked are separate flags, and setting one leaves the other unchanged.
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isViewChecked() {
		return viewChecked;
	}

	public void setViewChecked(boolean viewChecked) {
		this.viewChecked = viewChecked;
	}
}
