package com.veldanix.service;

import com.veldanix.utils.DownPictureState;

/**
 * Told the outcome of a picture download, on the downloading thread; obj may be null.
 */
public interface IPictureInfo {

	void pictureInfo(DownPictureState obj);
}
