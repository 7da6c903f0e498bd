/*
 * Stand-in for the game's native half: ZaloUtils' natives.
 */
package nativehalf;

import com.zaltatia.pokerhk.social.ZaloUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Both ZaloUtils callbacks only get recorded by NativeHalf here.
 */
@Implements(ZaloUtils.class)
public class ShadowZaloUtils {

	@Implementation
	protected static void onZaloCallback(int mode, int errorCode, long uId, String name, String oauthCode) {
		NativeHalf.record("onZaloCallback", mode, errorCode, uId, name, oauthCode);
	}

	@Implementation
	protected static void onZaloGetFriends(String friendsJson) {
		NativeHalf.record("onZaloGetFriends", friendsJson);
	}
}
