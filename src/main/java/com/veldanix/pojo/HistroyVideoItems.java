/*
 * Adds to HistroyVideo a RemoteItemHolder reference that callers attach with setHolder and read
 * with getHolder. The reference is null until it is set.
 */
package com.veldanix.pojo;

import com.veldanix.adapter.RemoteItemHolder;

import java.io.Serializable;

public class HistroyVideoItems extends HistroyVideo implements Serializable {

	private RemoteItemHolder holder;

	public RemoteItemHolder getHolder() {
		return holder;
	}

	public void setHolder(RemoteItemHolder holder) {
		this.holder = holder;
	}

}
