// Stand-in for the RAK LX520 camera module SDK (com.rak.lx520.sdk), written from this app's callers.
// The camera itself is not rebuilt: stubs/java/device/CameraServer stands in for its HTTP interface.
package com.rak.lx520.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The view the Player shows the stream in; the stand-in Player sets the last frame as its background. */
public class DisplayView extends View {

	public DisplayView(Context context) {
		super(context);
	}

	public DisplayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
