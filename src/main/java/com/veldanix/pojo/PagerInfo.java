package com.veldanix.pojo;

/**
 * Paging fields shared by the paged server replies.
 */
public class PagerInfo {

	private int PageIndex;
	private int PageTotal;

	public int getPageIndex() {
		return PageIndex;
	}

	public int getPageTotal() {
		return PageTotal;
	}
}
