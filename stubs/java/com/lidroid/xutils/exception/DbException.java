/*
 * Stand-in for the xUtils 2 (com.lidroid.xutils) DbException, written from this app's callers.
 */
package com.lidroid.xutils.exception;

/** Thrown by the DbUtils data methods when SQLite or entity mapping fails. */
public class DbException extends Exception {

	private static final long serialVersionUID = 1L;

	public DbException(Throwable cause) {
		super(cause);
	}
}
