/*
 * Holds a list of GPS entries in Data, without the PagerInfo base its siblings use.
 */
package com.veldanix.pojo;

import java.util.List;

public class GPSInfoItems {
	
	private List<GPS> Data;

	public List<GPS> getData() {
		return Data;
	}

	public void setData(List<GPS> data) {
		Data = data;
	}
}
