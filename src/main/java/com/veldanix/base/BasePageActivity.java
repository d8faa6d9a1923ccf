package com.veldanix.base;

import com.veldanix.tachograph.BaseActivity;

public abstract class BasePageActivity extends BaseActivity {
	protected int PageTotal;// 总分页
	protected int PageIndex = 1;// 当前分页
}
