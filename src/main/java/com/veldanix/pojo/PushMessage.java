package com.veldanix.pojo;

/**
 * A pushed message. PushType is "图片" (Content is then the picture URL), "报警" or "资讯".
 */
public class PushMessage {

	private String PushType;
	private String Title;
	private String Content;

	public String getPushType() {
		return PushType;
	}

	public void setPushType(String pushType) {
		PushType = pushType;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}
}
