/*
 * Stand-in for the Zalo SDK's open API (its maker's service can't be had here).
 */
package com.ralravel.zalo.zalosdk.oauth;

import org.json.JSONObject;

public interface ZaloOpenAPICallback {

	void onResult(JSONObject data);
}
