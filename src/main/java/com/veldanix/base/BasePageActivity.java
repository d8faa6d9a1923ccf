/*
 * Adds paging counters to BaseActivity for subclasses that load data page by page.
 */
package com.veldanix.base;

import com.veldanix.tachograph.BaseActivity;

public abstract class BasePageActivity extends BaseActivity {
	protected int PageTotal;// 总分页
	protected int PageIndex = 1;// 当前分页
	protected int shownPage = 1;// 上拉或下拉前显示的分页, 请求失败时回到它
}
