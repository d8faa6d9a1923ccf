// Stand-in for the RAK LX520 camera module SDK (com.rak.lx520.sdk), written from this app's callers.
// The camera itself is not rebuilt: stubs/java/device/CameraServer stands in for its HTTP interface.
package com.rak.lx520.sdk;

/** The SDK's enums. */
public class Enums {

	/** The camera's streams: primary is the HD one, secondary the smooth (smaller) one. */
	public enum Pipe {
		H264_PRIMARY, H264_SECONDARY
	}

	public enum State {
		IDLE, PREPARING, PLAYING, STOPPED
	}

	public enum Transport {
		UDP
	}

	/** Controller actions: the app sends none. */
	public enum Action {
	}
}
