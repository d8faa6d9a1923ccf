package com.veldanix.pojo;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * A device bound to the user; stored with the user and sent by the server in User.Devices.
 */
@Table(name = "ClientDeviceInfo")
public class ClientDeviceInfo extends EntityBase implements Serializable {

	private static final long serialVersionUID = 1L;

	@Column(column = "DeviceID")
	private String DeviceID;

	@Column(column = "CarNumber")
	private String CarNumber;

	@Column(column = "SimNumber")
	private String SimNumber;

	public String getDeviceID() {
		return DeviceID;
	}

	public String getCarNumber() {
		return CarNumber;
	}

	public String getSimNumber() {
		return SimNumber;
	}
}
