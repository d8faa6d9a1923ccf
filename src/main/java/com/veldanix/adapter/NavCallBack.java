/*
 * Callback that receives a map LatLng; it extends Serializable, so implementations must be
 * serializable.
 */
package com.veldanix.adapter;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

public interface NavCallBack extends Serializable{

	public abstract void navCallBack(LatLng item);

}
