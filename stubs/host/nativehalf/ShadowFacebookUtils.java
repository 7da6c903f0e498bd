/*
 * Stand-in for the game's native half: FacebookUtils' natives.
 */
package nativehalf;

import com.zaltatia.pokerhk.social.FacebookUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric runs each body here in place of the matching FacebookUtils method, so a call is only
 * recorded with its arguments by NativeHalf.
 */
@Implements(FacebookUtils.class)
public class ShadowFacebookUtils {

	@Implementation
	protected static void nativeGetAccessToken(String strToken) {
		NativeHalf.record("nativeGetAccessToken", strToken);
	}

	@Implementation
	protected static void nativeLoginFailed() {
		NativeHalf.record("nativeLoginFailed");
	}

	@Implementation
	protected static void nativeReceiveMail(String data) {
		NativeHalf.record("nativeReceiveMail", data);
	}

	@Implementation
	protected static void nativeCallbackDeleteMail(String requestID) {
		NativeHalf.record("nativeCallbackDeleteMail", requestID);
	}

	@Implementation
	protected static void nativeCallbackAskFriendHelp(boolean result) {
		NativeHalf.record("nativeCallbackAskFriendHelp", result);
	}

	@Implementation
	protected static void nativeCallbackSendHeart(boolean result) {
		NativeHalf.record("nativeCallbackSendHeart", result);
	}

	@Implementation
	protected static void nativeCallbackGetAvatarLink(String facebookID, String username, String link) {
		NativeHalf.record("nativeCallbackGetAvatarLink", facebookID, username, link);
	}

	@Implementation
	protected static void nativeRequestResult(String message) {
		NativeHalf.record("nativeRequestResult", message);
	}

	@Implementation
	protected static void nativeReceiveAppUser(String appUsers) {
		NativeHalf.record("nativeReceiveAppUser", appUsers);
	}

	@Implementation
	protected static void nativeReceiveInvitableFriends(String invitableFriends) {
		NativeHalf.record("nativeReceiveInvitableFriends", invitableFriends);
	}
}
