/*
 * Callback contract for passing a chosen Commodity to a buy service.
 */
package com.veldanix.tachograph.buyservice;

import com.veldanix.pojo.Commodity;

public interface IBuyService {
	
	/**
	 * 通知充值服务
	 * @param obj
	 */
	public void callBuyService(Commodity obj);
	
}
