/*
 * MediaController subclass adding no behaviour; its constructor only passes the context on.
 */
package com.veldanix.tachograph.video;

import android.content.Context;
import android.widget.MediaController;

/**
 * 类说明:播放控制器
 */
public class MediaControllerInfo extends MediaController {

	public MediaControllerInfo(Context context) {
		super(context);
	}

}
