/*
 * Catches the install-referrer broadcast and saves the decoded referrer text in a private
 * preferences file, using "referrer" as both file name and key. Both static getters read that
 * stored value back through the game activity's context. getReferrerKey splits it into key=value
 * pairs. Until a broadcast has been stored, both getters return DEFAULT.
 */
package gsn.game.zingplaynew5;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.net.URLDecoder;

public class ZingPlayReferrer extends BroadcastReceiver {
	public static final String INTENT_ACTION = "com.android.vending.INSTALL_REFERRER";
    public static final String REFERRER = "referrer";
    public static final String DEFAULT = "";
    public static final String S_KEY = "&";
    public static final String S_VALUE = "=";
	
	public static String getFullReferrer(){
		// Needs Game's cocosGame activity to be non-null, since its application context opens the
		// preferences.
		Activity act = Game.getInstance().cocosGame;
		SharedPreferences pref = act.getApplicationContext().getSharedPreferences(REFERRER, Context.MODE_PRIVATE);
	    // onReceive stored the value decoded already.
	    return pref.getString(REFERRER, DEFAULT);
	}
	
	@Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Intents with any other action are ignored.
            if (intent != null && intent.getAction().equals(INTENT_ACTION)) {
                String referrer = URLDecoder.decode(intent.getStringExtra(REFERRER));
                if(referrer != null){
	                SharedPreferences pref = context.getSharedPreferences(REFERRER, Context.MODE_PRIVATE);
	                // commit writes to disk before onReceive returns.
	                pref.edit().putString(REFERRER, referrer).commit();
	                System.out.println("REFFERER  " + referrer);
            }
        }
        } catch (Exception e) {
            // Any exception, including a decoding failure, is only logged, and nothing is stored.
            Log.i("INSTALL_REFERRER", "ZP Get Referrer fail !");
        }
    }

	/**
	 * The value of key in the referrer's "key=value&key=value" pairs, DEFAULT when it is absent.
	 */
	public static String getReferrerKey(String key){
	    String ref = getFullReferrer();
	    System.out.println("REFFERER  " + ref);
	    // For "a=1&b=x=y", asking for "b" splits the pair "b=x=y" at its first "=" only and
	    // returns "x=y". Pairs without "=" are skipped, and the first matching key wins.
	    for (String pair : ref.split(S_KEY)) {
	        String[] keyValue = pair.split(S_VALUE, 2);
	        if (keyValue.length == 2 && keyValue[0].equals(key)) {
	            return keyValue[1];
	        }
	    }
	    return DEFAULT;
	}
	
}
