/*
 * Stand-in for the xUtils 2 (com.lidroid.xutils) Selector, written from this app's callers.
 */
package com.lidroid.xutils.db.sqlite;

/** A query of one entity's rows, filtered by a WhereBuilder. */
public class Selector {

	private final Class<?> entityType;
	private WhereBuilder where;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(String column, String op, Object value) {
		where = WhereBuilder.b(column, op, value);
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	/** The filter, or null for all rows. */
	public WhereBuilder getWhere() {
		return where;
	}
}
