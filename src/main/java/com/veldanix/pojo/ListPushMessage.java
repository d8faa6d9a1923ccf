/*
 * One page of PushMessage entries: PagerInfo supplies the paging fields and Data holds the list.
 */
package com.veldanix.pojo;

import java.util.List;

public class ListPushMessage extends PagerInfo {
	private List<PushMessage> Data;

	public List<PushMessage> getData() {
		return Data;
	}

	public void setData(List<PushMessage> data) {
		Data = data;
	}
}
