// Stand-in for the Baidu LBS key-check callback (com.baidu.lbsapi.auth), written from this app's callers.
package com.baidu.lbsapi.auth;

/** Answer of the SDK key check; status 0 means the key passed. */
public interface LBSAuthManagerListener {

	void onAuthResult(int status, String msg);
}
