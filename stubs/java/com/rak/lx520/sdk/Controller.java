// Stand-in for the RAK LX520 camera module SDK (com.rak.lx520.sdk), written from this app's callers.
// The camera itself is not rebuilt: stubs/java/device/CameraServer stands in for its HTTP interface.
package com.rak.lx520.sdk;

/** The module's control channel; the app only registers a result listener on it. */
public class Controller {

	public interface OnResultListener {
		void onResult(Enums.Action action, boolean result);
	}

	/** The app sends no commands, so no result is ever reported. */
	public void setOnResultListener(OnResultListener listener) {
	}
}
