/*
 * Checks what a launcher start sets up in HelloCpp, and that a start flagged as brought to front
 * ends in onCreate with nothing tracked.
 */
package gsn.game.zingplaynew5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;
import android.view.ViewGroup;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class LaunchTest extends GameTestBase {

	@Test
	public void launcherIntentShowsTheGameAndStartsTracking() throws Exception {
		launch(launcherIntent());

		assertTrue(controller.get().getWindow().getDecorView().isShown());
		ViewGroup content = game.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertSame(game, Game.getInstance().cocosGame);
		assertEquals(0, Settings.System.getInt(game.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
		assertTrue(ShadowLog.getLogsForTag("GSNTracker").stream().anyMatch(l -> l.msg.equals("setAppInfo xito 1")));
		assertTrue(ShadowLog.getLogsForTag("GSNTracker").stream().anyMatch(l -> l.msg.equals("sendTracking")));

		// Running the rest of the lifecycle checks that pause, save and teardown complete without
		// throwing after a full launch.
		controller.pause().saveInstanceState(new android.os.Bundle()).stop().destroy();
	}

	@Test
	public void broughtToFrontFinishesAtOnce() {
		// The same launcher intent with the brought-to-front flag must make onCreate finish the
		// activity before any tracker logs.
		Intent intent = launcherIntent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		// Android goes no further than onCreate with an activity that finishes there.
		game = Robolectric.buildActivity(HelloCpp.class, intent).create().get();

		assertTrue(game.isFinishing());
		assertTrue(ShadowLog.getLogsForTag("GSNTracker").isEmpty());
	}
}
