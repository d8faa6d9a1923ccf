/*
 * One page of Commodity entries: PagerInfo supplies the paging fields and Data holds the list.
 */
package com.veldanix.pojo;

import java.util.List;

public class ListCommodity extends PagerInfo {

	private List<Commodity> Data;

	public List<Commodity> getData() {
		return Data;
	}

	public void setData(List<Commodity> data) {
		Data = data;
	}
}
