/*
 * Each test class here extends this base. reset runs before every test, then launch takes HelloCpp
 * through create, start and resume with setup and drains the main looper; tests then read results
 * through idle, jsonArgument and NativeHalf.calls.
 */
package gsn.game.zingplaynew5;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.facebook.Session;
import com.facebook.Settings;
import com.ralravel.zalo.zalosdk.oauth.ZaloOAuth;

import graphserver.GraphServer;
import nativehalf.NativeHalf;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts HelloCpp as Android's launcher does, after emptying what the SDKs and the stand-ins keep
 * between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

	protected ActivityController<HelloCpp> controller;
	protected HelloCpp game;

	@Before
	public void reset() throws Exception {
		// The SDK keeps its session and context in static fields, which Robolectric does not reset
		// between tests, so they are nulled by reflection.
		ReflectionHelpers.setStaticField(Session.class, "activeSession", null);
		ReflectionHelpers.setStaticField(Session.class, "staticContext", null);
		// A direct executor runs the SDK's background work on the calling thread, so idling the
		// main looper is enough to see its results.
		Settings.setExecutor(Runnable::run);
		GraphServer.install();
		ZaloOAuth.Instance.unauthenticate();
		ZaloOAuth.Instance.friends.clear();
		NativeHalf.calls.clear();
	}

	/** The intent that Android's launcher starts the game with. */
	protected static Intent launcherIntent() {
		return RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
	}

	protected HelloCpp launch(Intent intent) {
		controller = Robolectric.buildActivity(HelloCpp.class, intent).setup();
		game = controller.get();
		idle();
		return game;
	}

	/** The JSON argument of the recorded native call, which must be a call of name. */
	protected static JSONObject jsonArgument(String name, String call) throws JSONException {
		assertTrue(call, call.startsWith(name + "(") && call.endsWith(")"));
		// Strips the name and both parentheses: for nativeReceiveAppUser({"error":1}) it parses
		// {"error":1}.
		return new JSONObject(call.substring(name.length() + 1, call.length() - 1));
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
