/*
 * Makes one launch with a portal session and a social id, asks for the session key, then prints
 * the view tree with sizes and every recorded native and tracker call. It asserts nothing, so it
 * fails only if launching or a call throws.
 */
package gsn.game.zingplaynew5;

import android.view.View;
import android.view.ViewGroup;

import com.zaltatia.pokerhk.ZPJNI;

import gsn.zingplay.ZingPlay;
import nativehalf.NativeHalf;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (README): launches the game as Android's launcher does, with a session from the
 * portal, lets the native half ask for it, and prints what the screen holds and what the native
 * half and the trackers received. Run it with mvn -B test -Dtest=StartGame.
 */
public class StartGame extends GameTestBase {

	@Test
	public void start() {
		launch(launcherIntent().putExtra(ZingPlay.SESSION_KEY, "portal-session").putExtra(ZingPlay.SOCIAL_ID, "zingplay"));
		ZPJNI.getSessionKey();
		// The session key reaches NativeHalf only after the main looper is idled, as ZPJNITest
		// checks.
		idle();

		System.out.println("== " + game.getClass().getSimpleName() + " after create, start and resume; the screen:");
		print(game.getWindow().getDecorView(), "  ");
		System.out.println("== native half received:");
		NativeHalf.calls.forEach(call -> System.out.println("  " + call));
		System.out.println("== trackers received:");
		for (String tag : new String[] { "GSNTracker", "AppsFlyer" }) {
			ShadowLog.getLogsForTag(tag).forEach(log -> System.out.println("  " + tag + ": " + log.msg));
		}
	}

	/**
	 * Prints one line per view, indents each level by two more spaces, and recurses depth first
	 * into every ViewGroup child.
	 */
	private static void print(View view, String indent) {
		System.out.println(indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight()
				+ (view.isShown() ? " shown" : ""));
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
