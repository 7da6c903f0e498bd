/*
 * Stand-in for the GSN tracker (its server can't be had here): logs each event it is given.
 */
package com.zaltatia.tracker;

import android.content.Context;
import android.util.Log;

public class GSNTracker {

	private static final String TAG = "GSNTracker";

	public static void initTracker(Context context) {
		Log.i(TAG, "initTracker " + context.getPackageName());
	}

	public static void setPartnerID(String partnerId) {
		Log.i(TAG, "setPartnerID " + partnerId);
	}

	public static void setAppInfo(String appName, String version) {
		Log.i(TAG, "setAppInfo " + appName + " " + version);
	}

	public static void sendTracking() {
		Log.i(TAG, "sendTracking");
	}

	public static void login(String user, String session, String network, String referrer) {
		Log.i(TAG, "login " + user + " " + session + " " + network + " " + referrer);
	}
}
