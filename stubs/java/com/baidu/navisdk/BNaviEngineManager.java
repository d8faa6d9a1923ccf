// Stand-in for the Baidu Navigation SDK (com.baidu.navisdk), written from this app's callers.
// The navigation engine and its route planning are not on this machine.
package com.baidu.navisdk;

public class BNaviEngineManager {

	public interface NaviEngineInitListener {
		void engineInitSuccess();

		void engineInitStart();

		void engineInitFail();
	}
}
