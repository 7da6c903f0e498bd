/*
 * Static entry points that forward game requests to the shared activity held in
 * Game.getInstance().cocosGame, to the ZingPlay singleton and to tracking libraries. Actions that
 * start activities are posted with runOnUiThread, so the caller's thread only builds the Intent.
 * Most methods catch every exception and return a fallback ("" or 1), so a caller cannot tell a
 * failure from a real empty result. cocosGame must be set before most calls, or the lookup throws
 * and the fallback is returned.
 */
package com.zaltatia.pokerhk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.appsflyer.AppsFlyerLib;
import com.zaltatia.tracker.GSNTracker;
import com.ralravel.zalo.devicetrackingsdk.AppUserDataCallback;
import com.ralravel.zalo.zalosdk.oauth.ZaloOAuth;

import gsn.game.zingplaynew5.Game;
import gsn.game.zingplaynew5.ZingPlayReferrer;
import gsn.zingplay.ZingPlay;

public class ZPJNI {

	/**
	 * Builds an smsto: Intent with the message in the sms_body extra, then starts it on the UI
	 * thread; any exception, including a null cocosGame, is dropped without notice.
	 */
	public static void sendMessage(String phonenumber, String msg) {
		try {
			final Intent t = new Intent(Intent.ACTION_SENDTO,
					Uri.parse("smsto:" + phonenumber));
			t.putExtra("sms_body", msg);
			Game.getInstance().cocosGame.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					Game.getInstance().cocosGame.startActivity(t);
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * There is no try block here, so any exception from opening the session reaches the caller.
	 */
	public static void getSessionKey() {

		ZingPlay.shared().openSessionGame();

	}

	/**
	 * The Intent is built outside the try block, so only errors from posting the Runnable are
	 * swallowed.
	 */
	public static void openURL(String url) {
		final Intent browserIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(url));
		try {
			Game.getInstance().cocosGame.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Game.getInstance().cocosGame.startActivity(browserIntent);
				}
			});
		} catch (Exception e) {
		}

	}

	/**
	 * Returns "" when the lookup throws, for example when cocosGame is null.
	 */
	public static String getDeviceId() {
		String result = "";
		try {
			result = Game.getInstance().cocosGame.getDeviceId_2();
		} catch (Exception e) {
		}
		return result;
	}

	public static String getOsVersion() {
		String result = "";
		try {
			result = Game.getInstance().cocosGame.getOsVersion();
		} catch (Exception e) {
		}
		return result;
	}

	public static String getDeviceName() {
		String result = "";
		try {
			result = Game.getInstance().cocosGame.getDeviceName();
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Starts at 1, so 1 is also what a caller sees when the check throws.
	 */
	public static int checkNetwork() {
		int result = 1;
		try {
			result = Game.getInstance().cocosGame.checkNetwork();
		} catch (Exception e) {
		}
		return result;
	}

	public static void openWebview(String link) {
		try {
			Game.getInstance().cocosGame.openWebview(link);
		} catch (Exception e) {
		}
	}

	public static void openVNG(String userZingID, String sessionID) {

		try {
			Game.getInstance().cocosGame.openVNG(userZingID, sessionID);
		} catch (Exception e) {
		}
	}

	/**
	 * Not wrapped in try, so failures propagate to the caller.
	 */
	public static void openPortal() {
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			ZingPlay.shared().closeAndBack();
		} else {
			ZingPlay.shared().closeAndBack();
		}
	}

	public static void shareFacebook(String sImagePath){
		try {
			Game.getInstance().cocosGame.shareFacebook(sImagePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns false both when cocosGame is null and when the package lookup throws
	 * NameNotFoundException; no other exception is caught.
	 */
	public static boolean checkFacebook() {
		boolean app_installed = false;

		if (Game.getInstance().cocosGame != null) {
			PackageManager pm = Game.getInstance().cocosGame.getApplicationContext().getPackageManager();
			String packageName = "com.facebook.katana";
			try {
				pm.getApplicationInfo(packageName, 0);
				app_installed = true;
			} catch (PackageManager.NameNotFoundException e) {
				app_installed = false;
			}
		}
		return app_installed;
	}
	
	/**
	 * Prints num to standard output, then reports type as the event name and num as its value;
	 * num+"" turns a null num into the text "null".
	 */
	public static void sendPurchase(String type,String num){
		System.out.println("PURCHASE : "+num);
		try {
			
			AppsFlyerLib.sendTrackingWithEvent(Game.getInstance().cocosGame.getApplicationContext(), type, num+"");
		} catch (Exception e) {
		}
	}
	public static String getRefer(){
		String info = "";
		try {
			info = ZingPlayReferrer.getFullReferrer();
		} catch (Exception e) {
		}
		return info;
	}
	/**
	 * Gives three results: the Wi-Fi MAC string, a fixed message when the address is null, or ""
	 * when the lookup throws.
	 */
	public static String getMac(){
		String info = "";
		try {
			WifiManager wimanager = (WifiManager) Game.getInstance().cocosGame.getSystemService(Context.WIFI_SERVICE);
			String stringMacAddress = wimanager.getConnectionInfo().getMacAddress();
			if (stringMacAddress == null) {
				stringMacAddress = "Device don't have mac address or wi-fi is disabled";
			}
			info = stringMacAddress;
			System.out.println("MAC ANDRESS : "+info);
		} catch (Exception e) {
		}
		return info;
	}
	/**
	 * Exceptions here print a stack trace instead of being silently dropped.
	 */
	public static void sendLogin(String userID,String sessionID,String typeNetwork, String referID){
		try {
			GSNTracker.login(userID, sessionID, typeNetwork, referID);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void sendLoginZalo(String userID,String sessionID,String typeNetwork, String referID){

		try {
			// The callback only prints the error code and message, and the method returns before
			// the callback runs, so the caller never learns the outcome.
			ZaloOAuth.Instance.submitAppUserData(userID, sessionID, typeNetwork, referID, new AppUserDataCallback() {
				@Override
				public void onResult(int errorCode, String message) {
					System.out.println("TRACK: "+message + "ERROR : "+errorCode);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();

		}
	}
	/**
	 * Reads versionName of the app's own package and returns "" if the lookup fails.
	 */
	public static String getVersionApp(){
		String result = "";
		try {
			PackageInfo pInfo = Game.getInstance().cocosGame.getPackageManager().getPackageInfo(Game.getInstance().cocosGame.getPackageName(), 0);
			result = pInfo.versionName;
		} catch (Exception e) {
		}
		return result;
	}
}
