// Stand-in for the Baidu Location SDK (com.baidu.location), written from this app's callers.
// Fixes come from the platform's LocationManager (GPS and network providers) instead of Baidu's service.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
