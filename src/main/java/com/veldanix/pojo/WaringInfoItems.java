/*
 * One page of WaringInfo entries: PagerInfo supplies the paging fields and Data holds the list.
 */
package com.veldanix.pojo;

import java.util.List;

public class WaringInfoItems extends PagerInfo {

	private List<WaringInfo> Data;

	public List<WaringInfo> getData() {
		return Data;
	}

	public void setData(List<WaringInfo> data) {
		Data = data;
	}
}
