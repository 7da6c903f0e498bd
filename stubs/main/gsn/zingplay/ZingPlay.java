/*
 * Stand-in for the portal SDK (the portal can't be had here). The portal starts the game with
 * the extras SESSION_KEY and SOCIAL_ID; the game reads them back through openSessionGame and
 * getSocialID, and closeAndBack returns to the portal.
 */
package gsn.zingplay;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class ZingPlay {

	public static final String SESSION_KEY = "session_key";
	public static final String SOCIAL_ID = "social_id";
	/** The code onResponseFail gets when the game was not started by the portal with a session. */
	public static final int NO_SESSION = 1;

	private static final ZingPlay instance = new ZingPlay();
	private Activity activity;
	private Intent intent;
	private IZingPlayListener listener;

	public static ZingPlay shared() {
		return instance;
	}

	public void initZingPlay(Activity activity) {
		this.activity = activity;
		this.intent = activity.getIntent();
	}

	public void setListener(IZingPlayListener listener) {
		this.listener = listener;
	}

	public void onNewIntent(Intent intent) {
		this.intent = intent;
	}

	public void onResume() {
		Log.i("ZingPlay", "game resumed");
	}

	public void openSessionGame() {
		String session = intent.getStringExtra(SESSION_KEY);
		if (session == null) {
			listener.onResponseFail(NO_SESSION);
		} else {
			listener.onResponseSession(session);
		}
	}

	public String getSocialID() {
		return intent.getStringExtra(SOCIAL_ID);
	}

	public void closeAndBack() {
		activity.finish();
	}
}
