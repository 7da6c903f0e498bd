/*
 * Stand-in for the Zalo SDK's sign-in (its maker's service can't be had here).
 */
package com.ralravel.zalo.zalosdk.oauth;

public interface ValidateOAuthCodeCallback {

	void onValidateComplete(boolean validated, int errorCode, long timeRemain, String oauthCode);
}
