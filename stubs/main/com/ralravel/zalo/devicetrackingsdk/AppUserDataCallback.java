/*
 * Stand-in for the Zalo SDK's device tracking (its maker's service can't be had here).
 */
package com.ralravel.zalo.devicetrackingsdk;

public interface AppUserDataCallback {

	void onResult(int errorCode, String message);
}
