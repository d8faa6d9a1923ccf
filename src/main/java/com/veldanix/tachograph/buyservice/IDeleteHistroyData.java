/*
 * Callback contract for deleting one BuyRecord from purchase history.
 */
package com.veldanix.tachograph.buyservice;

import com.veldanix.pojo.BuyRecord;

public interface IDeleteHistroyData {
	public void deleteHistroy(final BuyRecord record);
}
