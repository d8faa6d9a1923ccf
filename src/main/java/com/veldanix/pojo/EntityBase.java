package com.veldanix.pojo;

import java.io.Serializable;

/**
 * Base of the stored entities. The field named id is the table's auto-increment primary key, so
 * an entity given the id of a stored row replaces that row on saveOrUpdate.
 */
public abstract class EntityBase implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
