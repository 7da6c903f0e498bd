/*
 * Drives the game's Facebook bridge through the real SDK inside Robolectric: each test launches
 * HelloCpp, calls a FacebookUtils or ZPJNI entry point, runs the main looper and compares the
 * strings recorded in NativeHalf.calls. A session starts either from a token placed in the SDK's
 * shared-preferences cache or from a LoginActivity result fed back with receiveResult. Web dialogs
 * are finished by handing their WebViewClient a redirect URL, and Graph requests are answered from
 * the data each test puts in GraphServer. The call log is cleared before each step whose output is
 * checked, so indexes count from that point.
 */
package com.zaltatia.pokerhk.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.facebook.AccessTokenSource;
import com.facebook.LoginActivity;
import com.facebook.Session;
import com.facebook.SharedPreferencesTokenCachingStrategy;
import com.facebook.TokenCachingStrategy;
import com.facebook.internal.NativeProtocol;
import com.facebook.widget.FacebookDialog;
import com.zaltatia.pokerhk.ZPJNI;

import gsn.game.zingplaynew5.GameTestBase;
import gsn.game.zingplaynew5.HelloCpp;
import graphserver.GraphServer;
import nativehalf.NativeHalf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

public class FacebookUtilsTest extends GameTestBase {

	/** A token that a past login left in the SDK's cache. */
	private static void cacheToken(String token, String... permissions) {
		// The token expires an hour from now (3600 * 1000 ms) and was refreshed now, so it is
		// still current when the game opens it; the permissions are stored as given.
		Bundle cached = new Bundle();
		TokenCachingStrategy.putToken(cached, token);
		TokenCachingStrategy.putExpirationMilliseconds(cached, System.currentTimeMillis() + 3600 * 1000L);
		TokenCachingStrategy.putLastRefreshMilliseconds(cached, System.currentTimeMillis());
		TokenCachingStrategy.putPermissions(cached, Arrays.asList(permissions));
		TokenCachingStrategy.putSource(cached, AccessTokenSource.WEB_VIEW);
		// The constructor without a key uses the default cache, the same store that the logout
		// check later loads.
		new SharedPreferencesTokenCachingStrategy(RuntimeEnvironment.getApplication()).save(cached);
	}

	/**
	 * Leaves an opened session and an empty call log, and the tests that call it rely on both.
	 */
	private void launchSignedIn() {
		cacheToken("token-10", "user_friends");
		launch(launcherIntent());
		FacebookUtils.getAccessToken();
		idle();
		// Both the launch and getAccessToken report the token, as the first test shows, so the log
		// is cleared to let callers index their own calls from 0.
		NativeHalf.calls.clear();
	}

	@Test
	public void loginGivesTheTokenAndSurvivesRecreation() {
		cacheToken("token-10", "user_friends");
		launch(launcherIntent());
		assertEquals("the cached session opens on resume", Arrays.asList("nativeGetAccessToken(token-10)"), NativeHalf.calls);
		NativeHalf.calls.clear();
		FacebookUtils.getAccessToken();
		idle();
		assertEquals(Arrays.asList("nativeGetAccessToken(token-10)"), NativeHalf.calls);

		Bundle saved = new Bundle();
		// Saving state, destroying the activity and nulling the static active session act as if
		// the process were killed, so the new activity can get the session only from the saved
		// bundle.
		controller.pause().saveInstanceState(saved).stop().destroy();
		ReflectionHelpers.setStaticField(Session.class, "activeSession", null);
		Robolectric.buildActivity(HelloCpp.class, launcherIntent()).setup(saved);
		assertTrue(Session.getActiveSession().isOpened());
		assertEquals("token-10", Session.getActiveSession().getAccessToken());
	}

	@Test
	public void cancelledLoginFails() {
		launch(launcherIntent());
		FacebookUtils.newLogin();
		idle();
		// getNextStartedActivityForResult takes this intent off Robolectric's list, so the
		// receiveResult below answers exactly this login, and clearing the log first leaves only
		// what the cancel causes.
		IntentForResult login = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		NativeHalf.calls.clear();
		shadowOf(game).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
		idle();
		assertEquals(Arrays.asList("nativeLoginFailed()"), NativeHalf.calls);
	}

	@Test
	public void publishPermissionsAskTheLoginAndLogoutClearsTheToken() {
		launch(launcherIntent());
		// With no session open, asking for a publish permission starts LoginActivity.
		FacebookUtils.loginWithPermission("publish_actions");
		idle();
		assertEquals(LoginActivity.class.getName(), shadowOf(game).getNextStartedActivityForResult().intent.getComponent().getClassName());

		// Dropping the static session and signing in again with a cached token that lacks
		// publish_actions checks that an open session also goes to LoginActivity for the new
		// permission.
		ReflectionHelpers.setStaticField(Session.class, "activeSession", null);
		launchSignedIn();
		FacebookUtils.loginWithPermission("publish_actions");
		idle();
		assertEquals(LoginActivity.class.getName(), shadowOf(game).getNextStartedActivityForResult().intent.getComponent().getClassName());

		// Logout must close the session and also remove the token from the shared-preferences
		// cache, so a later launch cannot reopen it.
		FacebookUtils.logout();
		idle();
		assertTrue(Session.getActiveSession().isClosed());
		assertFalse(TokenCachingStrategy.hasTokenInformation(
				new SharedPreferencesTokenCachingStrategy(RuntimeEnvironment.getApplication()).load()));
	}

	/** Completes the requests dialog on screen as Facebook's page does, by its redirect. */
	private static void completeDialog(String redirect) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Reads the dialog's private webView field by reflection, so this helper depends on that
		// field name.
		WebView page = ReflectionHelpers.getField(dialog, "webView");
		// Handing the redirect to the page's WebViewClient is what ends the dialog, and idle then
		// runs anything it posted to the main looper before the calls are read.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect);
		idle();
	}

	@Test
	public void requestDialogsReportRecipientsOrCancel() throws Exception {
		launchSignedIn();
		FacebookUtils.sendInvite("1,2", "Join");
		// The redirect URL-encodes to[0]=1 and to[1]=2, so two recipients give number 2, and an
		// invite reports type 1.
		completeDialog("fbconnect://success?request=555&to%5B0%5D=1&to%5B1%5D=2");
		JSONObject invite = jsonArgument("nativeRequestResult", NativeHalf.calls.get(0));
		assertEquals(0, invite.getInt("error"));
		assertEquals(2, invite.getInt("number"));
		assertEquals(1, invite.getInt("type"));

		FacebookUtils.sendMessage("1", "Hi");
		// A cancel redirect gives error -1 and the message type 0, recorded after the invite's
		// result at index 1.
		completeDialog("fbconnect://cancel");
		JSONObject message = jsonArgument("nativeRequestResult", NativeHalf.calls.get(1));
		assertEquals(-1, message.getInt("error"));
		assertEquals(0, message.getInt("type"));
	}

	@Test
	public void heartAndHelpDialogsReportWhetherSent() {
		launchSignedIn();
		FacebookUtils.openDialogRequestSendHeart(new String[] { "1", "2" });
		// Heart and help dialogs report only a boolean: a success redirect gives true and a cancel
		// gives false.
		completeDialog("fbconnect://success?request=556&to%5B0%5D=1&to%5B1%5D=2");
		FacebookUtils.openDialogRequestAskFriendHelp();
		completeDialog("fbconnect://cancel");
		assertEquals(Arrays.asList("nativeCallbackSendHeart(true)", "nativeCallbackAskFriendHelp(false)"), NativeHalf.calls);
	}

	@Test
	public void appRequestsAreReadAndDeletedOneByOne() throws Exception {
		// Makes user 10 the signed-in user and gives it two app requests; the LinkedHashMap keeps
		// r1 ahead of r2.
		GraphServer.me = "10";
		GraphServer.appRequests.put("r1", new JSONObject().put("id", "r1").put("message", "Gift")
				.put("application", new JSONObject().put("id", "app")));
		GraphServer.appRequests.put("r2", new JSONObject().put("id", "r2").put("message", "Help")
				.put("application", new JSONObject().put("id", "app")));
		launchSignedIn();

		FacebookUtils.sendRequestGetAppRequests();
		idle();
		String mail = NativeHalf.calls.get(0);
		assertTrue(mail, mail.startsWith("nativeReceiveMail([{") && mail.contains("\"r1\"") && mail.contains("\"r2\""));

		// r1 exists, so it is deleted and reported by its id, while "gone" makes GraphServer
		// answer an error, which is reported as -1. Index 0 still holds the mail, hence subList(1,
		// 3).
		FacebookUtils.deleteRequest(new String[] { "r1", "gone" });
		idle();
		assertEquals(Arrays.asList("nativeCallbackDeleteMail(r1)", "nativeCallbackDeleteMail(-1)"), NativeHalf.calls.subList(1, 3));
		assertEquals(Arrays.asList("r2"), Arrays.asList(GraphServer.appRequests.keySet().toArray()));
	}

	@Test
	public void avatarsAndFriends() throws Exception {
		// User 1 is a friend and users 1 and 2 are invitable, while 404 has no user, so its avatar
		// call comes back with an empty username and URL.
		GraphServer.me = "10";
		GraphServer.addUser("10", "Me", "me10", "https://pics/10.png");
		GraphServer.addUser("1", "Lan", "lan1", "https://pics/1.png");
		GraphServer.addUser("2", "Minh", "minh2", "https://pics/2.png");
		GraphServer.friends.add("1");
		GraphServer.invitableFriends.addAll(Arrays.asList("1", "2"));
		launchSignedIn();

		FacebookUtils.getAvatarLink(new String[] { "1", "404" });
		FacebookUtils.getAppUsers();
		FacebookUtils.getInvitableFriends();
		// All four requests are made before a single idle, and the assertions fix the order in
		// which their results arrive.
		FacebookUtils.sendRequestMeInfo(Session.getActiveSession());
		idle();
		assertEquals("nativeCallbackGetAvatarLink(1, lan1, https://pics/1.png)", NativeHalf.calls.get(0));
		assertEquals("nativeCallbackGetAvatarLink(404, , )", NativeHalf.calls.get(1));
		JSONObject appUsers = jsonArgument("nativeReceiveAppUser", NativeHalf.calls.get(2));
		assertEquals(0, appUsers.getInt("error"));
		assertEquals("Lan", appUsers.getJSONArray("data").getJSONObject(0).getString("name"));
		JSONObject invitable = jsonArgument("nativeReceiveInvitableFriends", NativeHalf.calls.get(3));
		assertEquals(2, invitable.getJSONArray("data").length());
		// sendRequestMeInfo is checked through the log under the tag USER ID, which receives the
		// id of the signed-in user.
		assertEquals("10", ShadowLog.getLogsForTag("USER ID").get(0).msg);

		// With me unset, /me paths get a Graph error, which getAppUsers turns into {"error":1}. It
		// lands at index 4 because the first sendRequestMeInfo added no call.
		GraphServer.me = null;
		FacebookUtils.getAppUsers();
		FacebookUtils.sendRequestMeInfo(Session.getActiveSession());
		idle();
		assertEquals("nativeReceiveAppUser({\"error\":1})", NativeHalf.calls.get(4));
	}

	/** The Facebook app's answer to which protocol versions it speaks. */
	public static class PlatformProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Returns the same three protocol versions whatever the URI, projection or selection.
			MatrixCursor versions = new MatrixCursor(new String[] { "version" });
			for (int version : new int[] { NativeProtocol.PROTOCOL_VERSION_20130618, NativeProtocol.PROTOCOL_VERSION_20140204,
					NativeProtocol.PROTOCOL_VERSION_20141218 }) {
				versions.addRow(new Object[] { version });
			}
			return versions;
		}

		@Override
		public String getType(Uri uri) {
			// The type and write methods answer null or 0 and change nothing.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void photoShareNeedsTheFacebookAppAndReportsTheGesture() throws Exception {
		launch(launcherIntent());
		// A real 8x8 PNG in the cache directory gives the share a file path that can be read.
		File photo = new File(game.getCacheDir(), "shot.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Before the Facebook app is set up, checkFacebook is false and sharing reports 3.
		assertFalse(ZPJNI.checkFacebook());
		ZPJNI.shareFacebook(photo.getPath());
		assertEquals(Arrays.asList("nativeCallbackShare(3)"), NativeHalf.calls);

		// The Facebook app, on a debuggable emulator build, where the SDK does not check its signature.
		PackageInfo katana = new PackageInfo();
		katana.packageName = "com.facebook.katana";
		katana.applicationInfo = new ApplicationInfo();
		katana.applicationInfo.packageName = katana.packageName;
		// The setup provides an installed package, an activity that resolves the platform intent
		// in the default category, and a provider at the katana authority that lists protocol
		// versions.
		shadowOf(game.getPackageManager()).installPackage(katana);
		ResolveInfo platform = new ResolveInfo();
		platform.activityInfo = new android.content.pm.ActivityInfo();
		platform.activityInfo.packageName = katana.packageName;
		platform.activityInfo.name = "com.facebook.katana.ProxyAuth";
		shadowOf(game.getPackageManager()).addResolveInfoForIntent(
				new Intent("com.facebook.platform.PLATFORM_ACTIVITY").setPackage(katana.packageName)
						.addCategory(Intent.CATEGORY_DEFAULT), platform);
		Robolectric.setupContentProvider(PlatformProvider.class, "com.facebook.katana.provider.PlatformProvider");
		ShadowBuild.setBrand("generic");
		game.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		assertTrue(ZPJNI.checkFacebook());

		// Each share starts one activity for result. Answering RESULT_OK with a completion gesture
		// of post gives 0 and cancel gives 1, both recorded after the earlier 3.
		for (String gesture : new String[] { "post", "cancel" }) {
			ZPJNI.shareFacebook(photo.getPath());
			IntentForResult share = shadowOf(game).getNextStartedActivityForResult();
			Bundle results = new Bundle();
			results.putString(FacebookDialog.RESULT_ARGS_DIALOG_COMPLETION_GESTURE_KEY, gesture);
			// The result intent copies the request intent, so it carries the same call data, and
			// adds the results bundle that holds the gesture.
			shadowOf(game).receiveResult(share.intent, Activity.RESULT_OK,
					new Intent(share.intent).putExtra(NativeProtocol.EXTRA_PROTOCOL_METHOD_RESULTS, results));
		}
		assertEquals(Arrays.asList("nativeCallbackShare(3)", "nativeCallbackShare(0)", "nativeCallbackShare(1)"), NativeHalf.calls);
	}
}
