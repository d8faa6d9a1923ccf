/*
 * Callback a history row uses to have a downloaded video deleted.
 */
package com.veldanix.adapter;

import com.veldanix.pojo.HistroyVideo;

public interface ActionFile
{
	/**
	 * 删除文件
	 */
	void deleteFile(HistroyVideo obj);
}
