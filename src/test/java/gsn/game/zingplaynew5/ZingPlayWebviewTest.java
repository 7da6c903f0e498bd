/*
 * Follows ZingPlayWebview from the intent that ZPJNI.openWebview starts, through page load,
 * titles, link following, refresh, SSL errors and the back button, and checks its default page.
 */
package gsn.game.zingplaynew5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zaltatia.pokerhk.ZPJNI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class ZingPlayWebviewTest extends GameTestBase {

	@Test
	public void opensTheUrlFollowsTitlesRefreshesAndCloses() {
		launch(launcherIntent());
		ZPJNI.openWebview("https://example.com/event");
		idle();
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(ZingPlayWebview.class.getName(), intent.getComponent().getClassName());

		// The screen is built from the captured intent, since Robolectric records startActivity
		// calls without starting the activity.
		ZingPlayWebview screen = Robolectric.buildActivity(ZingPlayWebview.class, intent).setup().get();
		WebView web = screen.findViewById(R.id.webviewzp);
		ShadowWebView shadow = shadowOf(web);
		assertEquals("https://example.com/event", shadow.getLastLoadedUrl());

		WebViewClient client = shadow.getWebViewClient();
		client.onPageFinished(web, "https://example.com/event");
		TextView title = screen.findViewById(R.id.lbTitle);
		assertEquals(web.getTitle(), title.getText().toString());

		// Following a new link replaces the title with the loading text.
		client.shouldOverrideUrlLoading(web, "https://example.com/next");
		assertEquals("Loading ...", title.getText().toString());
		screen.findViewById(R.id.btnRefresh).performClick();
		assertEquals("https://example.com/event", shadow.getLastLoadedUrl());

		final boolean[] cancelled = { false };
		// An SSL error must be cancelled rather than let through; the handler records the cancel,
		// and the error argument is null.
		client.onReceivedSslError(web, new SslErrorHandler() {
			@Override
			public void cancel() {
				cancelled[0] = true;
			}
		}, null);
		assertTrue(cancelled[0]);

		screen.findViewById(R.id.btnBack).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void withoutUrlShowsTheStartPage() {
		// Built with no intent extras, the screen loads its fixed start page.
		ZingPlayWebview screen = Robolectric.buildActivity(ZingPlayWebview.class).setup().get();
		assertEquals("http://me.zing.vn", shadowOf((WebView) screen.findViewById(R.id.webviewzp)).getLastLoadedUrl());
	}
}
