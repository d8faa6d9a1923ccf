// Stand-in for the RAK LX520 camera module SDK (com.rak.lx520.sdk), written from this app's callers.
// The camera itself is not rebuilt: stubs/java/device/CameraServer stands in for its HTTP interface.
package com.rak.lx520.sdk;

import android.content.Context;

/** One camera module: its address and credentials, with its Player and Controller. */
public class Module {

	String ip;
	String username;
	String password;
	private final Player player = new Player(this);
	private final Controller controller = new Controller();

	/** The stand-in needs no context. */
	public Module(Context context) {
	}

	public void setContext(Context context) {
	}

	public Player getPlayer() {
		return player;
	}

	public Controller getController() {
		return controller;
	}

	public void setModuleIp(String ip) {
		this.ip = ip;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/** Unused: the stand-in fetches the stream from the camera's HTTP port 80. */
	public void setPlayerPort(int port) {
	}
}
