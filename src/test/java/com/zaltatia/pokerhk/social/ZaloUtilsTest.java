/*
 * Checks ZaloUtils against ZaloOAuth: sign-in and cancel through the login activity's result,
 * friend lists gathered into one callback, and payment orders whose mac is recomputed here.
 * Results are read from NativeHalf.calls and from log tags.
 */
package com.zaltatia.pokerhk.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ralravel.zalo.zalosdk.oauth.ZaloOAuth;
import com.ralravel.zalo.zalosdk.payment.direct.HMACHelper;

import gsn.game.zingplaynew5.GameTestBase;
import nativehalf.NativeHalf;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class ZaloUtilsTest extends GameTestBase {

	/**
	 * Returns the login intent that ZaloUtils started, or null when it started none.
	 */
	private IntentForResult authenticate() {
		ZaloUtils.authenticate();
		return shadowOf(game).getNextStartedActivityForResult();
	}

	private void signIn(long id, String name, String code) {
		IntentForResult login = authenticate();
		// The result carries the uid, name and code extras that ZaloUtils passes on to
		// onZaloCallback.
		shadowOf(game).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra(ZaloOAuth.EXTRA_UID, id)
				.putExtra(ZaloOAuth.EXTRA_NAME, name).putExtra(ZaloOAuth.EXTRA_CODE, code));
	}

	@Test
	public void signInGivesTheUserAndIsValidatedAfterwards() {
		launch(launcherIntent());
		signIn(42, "Lan", "code42");
		assertEquals("onZaloCallback(0, 0, 42, Lan, code42)", NativeHalf.calls.get(0));
		assertEquals("42", ZaloUtils.getZaloID());
		assertEquals("code42", ZaloUtils.getZaloOAucode());
		assertEquals("1234567890", ZaloUtils.getZaloAppID());
		assertEquals("YOUR_ZALO_APP_SECRET", ZaloUtils.getZaloAppSecret());

		// Once signed in, authenticating again starts no login activity and repeats the callback
		// with the kept user.
		assertNull(authenticate());
		assertEquals("onZaloCallback(0, 0, 42, Lan, code42)", NativeHalf.calls.get(1));
	}

	@Test
	public void cancelledLoginIsReportedAndSignsOut() {
		launch(launcherIntent());
		IntentForResult login = authenticate();
		assertEquals(ZaloOAuth.LOGIN_ACTION, login.intent.getAction());
		shadowOf(game).receiveResult(login.intent, Activity.RESULT_CANCELED, null);

		assertEquals("Hủy quá trình đăng nhập", ShadowToast.getTextOfLatestToast());
		assertEquals("onZaloCallback(0, -1111, 0, , )", NativeHalf.calls.get(0));
		assertNull(ZaloUtils.getZaloOAucode());
	}

	@Test
	public void friendsArePagedByFiftyIntoOneAnswer() throws Exception {
		launch(launcherIntent());
		ZaloUtils.getFriends();
		assertEquals(-1, lastFriends().getInt("error"));

		signIn(1, "Lan", "code1");
		// 120 friends fill pages of 50, 50 and 20, 50 fills exactly one page, and 0 fills none;
		// each case must still arrive as one answer holding every friend in order.
		for (int count : new int[] { 120, 50, 0 }) {
			ZaloOAuth.Instance.friends.clear();
			for (int i = 0; i < count; i++) {
				ZaloOAuth.Instance.friends.add(new JSONObject().put("userId", 1000 + i).put("displayName", "F" + i));
			}
			ZaloUtils.getFriends();
			JSONObject answer = lastFriends();
			JSONArray data = answer.getJSONArray("data");
			assertEquals(0, answer.getInt("error"));
			assertEquals(count, data.length());
			if (count > 0) {
				// For count n the last friend's id is 1000 + n - 1, for example 1119 for 120, so
				// this shows the last page was kept.
				assertEquals("" + (1000 + count - 1), data.getJSONObject(count - 1).getString("uID"));
			}
		}
	}

	private static JSONObject lastFriends() throws Exception {
		// Only the newest call is read, since earlier rounds leave their answers in the log.
		return jsonArgument("onZaloGetFriends", NativeHalf.calls.get(NativeHalf.calls.size() - 1));
	}

	@Test
	public void paymentOrdersAreSignedAndAnsweredUnpaid() throws Exception {
		launch(launcherIntent());
		ZaloUtils.payment("user1", "uid1");
		ZaloUtils.paymentSMS("user1", "uid1", 20000);

		// Both orders are read back from the ZaloPayment log tag in the order they were made.
		List<ShadowLog.LogItem> orders = ShadowLog.getLogsForTag("ZaloPayment");
		assertEquals(2, orders.size());
		// The plain payment signs an empty items string and excludes SMS, while the 20000 SMS
		// order signs ID_20000.SMS_20000.20000.1.
		assertTrue(checkMac(orders.get(0).msg, "").endsWith("exclude=[SMS]"));
		assertTrue(checkMac(orders.get(1).msg, "ID_20000.SMS_20000.20000.1").endsWith("method=SMS"));
	}

	/** Checks the order's mac against the HMAC of its fields in the order ZaloUtils joins them. */
	private static String checkMac(String order, String items) throws Exception {
		// The pattern takes the transaction id, amount, app time and mac from the logged order,
		// and the other fields must match literally.
		Matcher m = Pattern.compile("appID=1234567890 appTranxID=(\\d+) amount=(\\d+) items=\\S+ appTime=(\\d+)"
				+ " description=in app purchase embedData=user1:uid1 mac=(\\w+)").matcher(order);
		assertTrue(order, m.find());
		// The signed data joins the fields with no separator: app id, transaction id, amount,
		// items, app time, description and embed data.
		String data = "1234567890" + m.group(1) + m.group(2) + items + m.group(3) + "in app purchase" + "user1:uid1";
		assertEquals(HMACHelper.HMacHexStringEncode("HmacSHA256", ZaloUtils.SECRET_KEY, data), m.group(4));
		return order;
	}
}
