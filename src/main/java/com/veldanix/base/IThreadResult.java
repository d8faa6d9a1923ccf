package com.veldanix.base;

/**
 * Receives on the UI thread what IRunThread.RunMethod returned.
 */
public interface IThreadResult {

	<T> void handleResult(T result);
}
