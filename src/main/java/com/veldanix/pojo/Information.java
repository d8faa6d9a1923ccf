/*
 * Holds one news item's picture URL, title, text, author and creation time as strings; it has no
 * setters, so only reflection, as a JSON mapper uses, can fill it.
 */
package com.veldanix.pojo;

import java.io.Serializable;

/**
 * A news item. FileName is the URL of its picture.
 */
public class Information implements Serializable {

	/**
	 * Keeps serialized items readable after compatible class changes.
	 */
	private static final long serialVersionUID = 1L;

	private String FileName;
	private String Title;
	private String Content;
	private String CreatedBy;
	private String CreatedTime;

	public String getFileName() {
		return FileName;
	}

	public String getTitle() {
		return Title;
	}

	public String getContent() {
		return Content;
	}

	public String getCreatedBy() {
		return CreatedBy;
	}

	public String getCreatedTime() {
		return CreatedTime;
	}
}
