/*
 * One page of purchase records: PagerInfo supplies the paging fields and Data holds the BuyRecord
 * list.
 */
package com.veldanix.pojo;

import java.util.List;

public class BuyRecordItems extends PagerInfo{
    private List<BuyRecord> Data;

	public List<BuyRecord> getData() {
		return Data;
	}

	public void setData(List<BuyRecord> data) {
		Data = data;
	}
}
