package com.veldanix.pojo;

import java.io.Serializable;

/**
 * A video folder on the dash cam.
 */
public class VideoFolder implements Serializable {

	private static final long serialVersionUID = 1L;

	private String folder;

	public String getFolder() {
		return folder;
	}
}
