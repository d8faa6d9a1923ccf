package com.veldanix.base;

/**
 * The work a CBaseThread runs; the returned value goes to IThreadResult on the UI thread.
 */
public interface IRunThread {

	<T> Object RunMethod();
}
