/*
 * Exercises the static ZPJNI bridge after a launcher start: portal session delivery, device facts,
 * SMS and browser intents, the support app, tracking logs and the install referrer. Results are
 * read from NativeHalf.calls, started intents, system services and log tags.
 */
package gsn.game.zingplaynew5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;

import com.zaltatia.pokerhk.ZPJNI;

import gsn.zingplay.ZingPlay;
import nativehalf.NativeHalf;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

public class ZPJNITest extends GameTestBase {

	@Test
	public void portalSessionReachesTheNativeHalfOnTheGlThread() {
		launch(launcherIntent().putExtra(ZingPlay.SESSION_KEY, "s1").putExtra(ZingPlay.SOCIAL_ID, "zp1"));
		ZPJNI.getSessionKey();
		// The session is posted rather than handed over at once, so nothing arrives until the main
		// looper runs.
		assertTrue(NativeHalf.calls.isEmpty());
		idle();
		assertEquals(Arrays.asList("receiveSession(s1, zp1)"), NativeHalf.calls);

		// newIntent replaces the session extras, and the next getSessionKey reports the new pair,
		// so the values are not the ones kept from launch.
		controller.newIntent(new Intent().putExtra(ZingPlay.SESSION_KEY, "s2").putExtra(ZingPlay.SOCIAL_ID, "zp2"));
		ZPJNI.getSessionKey();
		idle();
		assertEquals("receiveSession(s2, zp2)", NativeHalf.calls.get(1));

		ZPJNI.openPortal();
		assertTrue(game.isFinishing());
	}

	@Test
	public void startWithoutSessionGivesTheNativeHalfNone() {
		launch(launcherIntent());
		// With neither extra present, getSessionKey makes no native call at all rather than one
		// with empty values.
		ZPJNI.getSessionKey();
		idle();
		assertTrue(NativeHalf.calls.isEmpty());
	}

	@Test
	public void deviceFacts() {
		launch(launcherIntent());
		// ANDROID_ID is written after launch and is still returned, so getDeviceId reads it on
		// each call.
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");

		assertEquals("device-1", ZPJNI.getDeviceId());
		assertEquals(Build.VERSION.RELEASE, ZPJNI.getOsVersion());
		assertEquals(Build.MODEL, ZPJNI.getDeviceName());
		assertEquals("1.0", ZPJNI.getVersionApp());
		assertFalse(ZPJNI.getMac().isEmpty());
		// Robolectric's default connectivity has an active network, giving 1, and clearing the
		// active network info gives 0.
		assertEquals(1, ZPJNI.checkNetwork());
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(0, ZPJNI.checkNetwork());
	}

	@Test
	public void smsAndBrowser() {
		launch(launcherIntent());
		ZPJNI.sendMessage("0901", "hello");
		idle();
		Intent sms = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:0901", sms.getDataString());
		assertEquals("hello", sms.getStringExtra("sms_body"));

		ZPJNI.openURL("https://example.com/news");
		idle();
		Intent browser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://example.com/news", browser.getDataString());
	}

	@Test
	public void supportAppGetsTheAccountOrItsStorePageOpens() throws Exception {
		launch(launcherIntent());
		ZPJNI.openVNG("user7", "session7");
		// With the support app absent, openVNG opens its store page through a market URI.
		assertEquals("market://details?id=vng.cs.td.hotro", shadowOf(game).getNextStartedActivity().getDataString());

		ShadowPackageManager packages = shadowOf(game.getPackageManager());
		ComponentName support = new ComponentName("vng.cs.td.hotro", "vng.cs.td.hotro.Main");
		// An activity with a MAIN and LAUNCHER filter makes the support package resolvable, so the
		// second call opens it directly with the account and package extras.
		packages.addActivityIfNotPresent(support);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(support, launcher);
		ZPJNI.openVNG("user7", "session7");
		Intent opened = shadowOf(game).getNextStartedActivity();
		assertEquals(support, opened.getComponent());
		assertEquals("user7", opened.getStringExtra("Account"));
		assertEquals("gsn.game.zingplaynew5", opened.getStringExtra("PackageName"));
		assertTrue(opened.getStringExtra("HoTroInterContent").contains("Account: user7\n"));
	}

	@Test
	public void trackingReachesTheTrackers() {
		launch(launcherIntent());
		// Each tracker logs under its own tag, so the last entry for each tag shows what that call
		// sent.
		ZPJNI.sendPurchase("purchase", "20000");
		ZPJNI.sendLogin("u1", "s1", "facebook", "ref");
		ZPJNI.sendLoginZalo("u2", "s2", "zalo", "ref");

		assertEquals("event purchase 20000", last("AppsFlyer"));
		assertEquals("login u1 s1 facebook ref", last("GSNTracker"));
		assertEquals("user u2 session s2 network zalo referrer ref", last("ZaloTracking"));
	}

	@Test
	public void installReferrerIsStoredOnceDecodedAndSplitByKey() {
		launch(launcherIntent());
		Context app = RuntimeEnvironment.getApplication();
		// A broadcast with another action is ignored, which leaves the referrer empty.
		app.sendBroadcast(new Intent("other.ACTION").putExtra("referrer", "utm_source%3Dads"));
		idle();
		assertEquals("", ZPJNI.getRefer());

		// The referrer is URL-decoded once: %3D, %26 and %2B become =, & and +, while %2525
		// becomes %25 and stays encoded.
		app.sendBroadcast(new Intent(ZingPlayReferrer.INTENT_ACTION)
				.putExtra("referrer", "utm_source%3Dfacebook%26promo%3D100%2525%2B1"));
		idle();
		assertEquals("utm_source=facebook&promo=100%25+1", ZPJNI.getRefer());
		// Keys are split on & and =, and a missing key gives ZingPlayReferrer.DEFAULT.
		assertEquals("facebook", ZingPlayReferrer.getReferrerKey("utm_source"));
		assertEquals("100%25+1", ZingPlayReferrer.getReferrerKey("promo"));
		assertEquals(ZingPlayReferrer.DEFAULT, ZingPlayReferrer.getReferrerKey("campaign"));
	}

	private static String last(String tag) {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
		// Gives null when the tag has no entries.
		return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
	}
}
