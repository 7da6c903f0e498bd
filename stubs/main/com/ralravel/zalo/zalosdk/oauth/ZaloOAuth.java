/*
 * Stand-in for the Zalo SDK's sign-in, open API and device tracking (its maker's service can't be
 * had here). authenticate starts the Zalo login screen; its result (RESULT_OK with EXTRA_UID,
 * EXTRA_NAME and EXTRA_CODE, or an EXTRA_ERROR) signs the user in or out. The friends of the
 * signed-in user are this stand-in's server data, put in `friends` by the start or a test.
 */
package com.ralravel.zalo.zalosdk.oauth;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.ralravel.zalo.devicetrackingsdk.AppUserDataCallback;
import com.ralravel.zalo.zalosdk.core.exception.InitializedException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZaloOAuth {

	public static final ZaloOAuth Instance = new ZaloOAuth();
	public static final String LOGIN_ACTION = "com.ralravel.zalo.LOGIN";
	public static final int LOGIN_REQUEST_CODE = 64725;
	public static final String EXTRA_UID = "uid";
	public static final String EXTRA_NAME = "display_name";
	public static final String EXTRA_CODE = "oauth_code";
	public static final String EXTRA_ERROR = "error";
	/** Cancelled by the user. */
	public static final int ERROR_CANCELLED = -1111;
	/** How long an OAuth code stays valid. */
	private static final long CODE_LIFETIME = 3600 * 1000L;

	public final List<JSONObject> friends = new ArrayList<JSONObject>();
	private OAuthCompleteListener pending;
	private long zaloId;
	private String displayName = "";
	private String oauthCode;
	private long codeExpiry;

	public void isAuthenticate(ValidateOAuthCodeCallback callback) {
		if (oauthCode == null) {
			callback.onValidateComplete(false, -1, 0, null);
		} else {
			callback.onValidateComplete(true, 0, codeExpiry - System.currentTimeMillis(), oauthCode);
		}
	}

	public void authenticate(Activity activity, OAuthCompleteListener listener) {
		pending = listener;
		activity.startActivityForResult(new Intent(LOGIN_ACTION), LOGIN_REQUEST_CODE);
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode != LOGIN_REQUEST_CODE || pending == null) {
			return;
		}
		OAuthCompleteListener listener = pending;
		pending = null;
		if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(EXTRA_CODE)) {
			zaloId = data.getLongExtra(EXTRA_UID, 0);
			displayName = data.getStringExtra(EXTRA_NAME);
			oauthCode = data.getStringExtra(EXTRA_CODE);
			codeExpiry = System.currentTimeMillis() + CODE_LIFETIME;
			listener.onGetOAuthComplete(zaloId, oauthCode, "" + zaloId);
		} else {
			listener.onAuthenError(data == null ? ERROR_CANCELLED : data.getIntExtra(EXTRA_ERROR, ERROR_CANCELLED));
		}
	}

	public void unauthenticate() throws InitializedException {
		zaloId = 0;
		displayName = "";
		oauthCode = null;
	}

	public String getZaloDisplayname() throws InitializedException {
		return displayName;
	}

	public long getZaloId() {
		return zaloId;
	}

	public String getOAuthCode() {
		return oauthCode;
	}

	/**
	 * Answers at once from friends, before returning, where the real SDK asks Zalo's server and
	 * calls back later.
	 */
	public void getFriendList(Activity activity, int offset, int count, ZaloOpenAPICallback callback) {
		JSONObject answer = new JSONObject();
		try {
			if (oauthCode == null) {
				answer.put("error", -1);
				answer.put("message", "not signed in");
			} else {
				JSONArray page = new JSONArray();
				for (int i = offset; i < Math.min(offset + count, friends.size()); i++) {
					page.put(new JSONObject(friends.get(i).toString()));
				}
				answer.put("error", 0);
				answer.put("result", page);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		callback.onResult(answer);
	}

	public void submitAppUserData(String user, String session, String network, String referrer,
			AppUserDataCallback callback) {
		Log.i("ZaloTracking", "user " + user + " session " + session + " network " + network + " referrer " + referrer);
		callback.onResult(0, "tracked " + user);
	}
}
