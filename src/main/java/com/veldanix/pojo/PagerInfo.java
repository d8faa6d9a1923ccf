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

	public void setPageIndex(int pageIndex) {
		PageIndex = pageIndex;
	}

	public int getPageTotal() {
		return PageTotal;
	}

	public void setPageTotal(int pageTotal) {
		PageTotal = pageTotal;
	}
}
