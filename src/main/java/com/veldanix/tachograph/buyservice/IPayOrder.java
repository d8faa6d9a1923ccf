/*
 * Payment-provider contract: check the client app, start an order, and then report the final
 * status with the updated user.
 */
package com.veldanix.tachograph.buyservice;

import com.veldanix.pojo.User;

public interface IPayOrder {
	
	/**
	 * 判断支付客户端是否已安装并支持支付，不满足时提示用户
	 * @return
	 */
	public boolean isAppInstalled();
	
	/**
	 * 支付订单
	 */
	public void payOrder();
	

    /**
     * 支付完毕回调支付结果
     * @param statusInfo
     */
    public void handelResult(String statusInfo,final User userInfo);


}
