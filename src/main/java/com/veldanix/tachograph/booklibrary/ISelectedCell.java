/*
 * Callback contract that passes one HistroyVideo whose selection changed to the implementer.
 */
package com.veldanix.tachograph.booklibrary;

import com.veldanix.pojo.HistroyVideo;

public interface ISelectedCell {
	void setSelected(HistroyVideo video);
}
