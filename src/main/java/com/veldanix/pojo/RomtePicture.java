package com.veldanix.pojo;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * A pushed picture of a user that is not downloaded yet.
 */
@Table(name = "RomtePicture")
public class RomtePicture extends EntityBase {

	private static final long serialVersionUID = 1L;

	@Column(column = "url")
	private String url;

	@Column(column = "UserID")
	private String UserID;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}
}
