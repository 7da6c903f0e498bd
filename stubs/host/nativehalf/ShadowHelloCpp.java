/*
 * Stand-in for the game's native half: HelloCpp's natives.
 */
package nativehalf;

import gsn.game.zingplaynew5.HelloCpp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Each HelloCpp static here is replaced by a NativeHalf record.
 */
@Implements(HelloCpp.class)
public class ShadowHelloCpp extends ShadowActivity {

	@Implementation
	protected static void receiveSession(String uid, String socialId) {
		NativeHalf.record("receiveSession", uid, socialId);
	}

	@Implementation
	protected static void test(String s) {
		NativeHalf.record("test", s);
	}

	@Implementation
	protected static void nativeCallbackShare(int status) {
		NativeHalf.record("nativeCallbackShare", status);
	}
}
