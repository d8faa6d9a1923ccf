/*
 * One page of Information entries: PagerInfo supplies the paging fields and Data holds the list.
 */
package com.veldanix.pojo;

import java.util.List;

public class InformationItems extends PagerInfo {

	private List<Information> Data;

	public List<Information> getData() {
		return Data;
	}

	public void setData(List<Information> data) {
		Data = data;
	}
}
