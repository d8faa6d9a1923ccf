/*
 * Result of one picture download. Status starts at -1 until a download sets it, and
 * DisplayPictureAsyncTask decodes from filePath only when it is 0.
 */
package com.veldanix.utils;

/**
 * 图片下载结果：status 0 成功，1 IO异常，2 文件不存在，3 其他异常，-1 未下载（如非 200 响应）
 */
public class DownPictureState {

	private int status = -1;
	private String fileName;
	private String filePath;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
