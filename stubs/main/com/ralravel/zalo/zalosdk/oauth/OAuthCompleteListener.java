/*
 * Stand-in for the Zalo SDK's sign-in listener (its maker's service can't be had here); the
 * game overrides the callbacks it needs.
 */
package com.ralravel.zalo.zalosdk.oauth;

import android.content.Context;

public class OAuthCompleteListener {

	public void onGetOAuthComplete(long uId, String oauthCode, String userId) {
	}

	public void onGetOAuthComplete(long uId, String userId) {
	}

	public void onAuthenError(int errorCode) {
	}

	public void onZaloOutOfDate(Context context) {
	}

	public void onZaloNotInstalled(Context context) {
	}

	public void onGetPermissionData(int code) {
	}
}
