/*
 * One page of UserComand entries: PagerInfo supplies the paging fields and Data holds the list.
 */
package com.veldanix.pojo;

import java.util.List;

public class UserComandItems extends PagerInfo {

	private List<UserComand> Data;

	public List<UserComand> getData() {
		return Data;
	}

	public void setData(List<UserComand> data) {
		Data = data;
	}
}
