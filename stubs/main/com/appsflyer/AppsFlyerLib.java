/*
 * Stand-in for AppsFlyer's tracker: the served AppsFlyer packages have only an instance API,
 * which these static calls can't use. Logs each event it is given.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {

	private static final String TAG = "AppsFlyer";

	public static void setAppsFlyerKey(String key) {
		Log.i(TAG, "setAppsFlyerKey " + key);
	}

	public static void setCurrencyCode(String currency) {
		Log.i(TAG, "setCurrencyCode " + currency);
	}

	public static void sendTracking(Context context) {
		Log.i(TAG, "sendTracking " + context.getPackageName());
	}

	public static void sendTrackingWithEvent(Context context, String event, String value) {
		Log.i(TAG, "event " + event + " " + value);
	}
}
