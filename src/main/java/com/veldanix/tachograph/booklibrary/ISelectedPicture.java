/*
 * Reports a Photo whose checked state changed; PhotoListActivity implements it to keep its
 * selection list.
 */
package com.veldanix.tachograph.booklibrary;

import com.veldanix.pojo.Photo;

public interface ISelectedPicture {
	void setSelected(Photo photo);
}
