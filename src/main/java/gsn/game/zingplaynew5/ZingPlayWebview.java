/*
 * Shows one web page full screen, with a title label, a close button and a refresh button. The URL
 * comes from the "web_url" extra or a fixed default. The page client keeps the title label and
 * curUrl in step with each load, and refresh reloads curUrl.
 */
package gsn.game.zingplaynew5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ZingPlayWebview extends Activity{

	
	private TextView lbTitle;
	public RelativeLayout layout;
	private String curUrl;
	private ProgressDialog progressDialog;
	
	private ImageButton closeButton;
	private ImageButton refreshButton;
	private WebView zpWebview;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title feature is requested before setContentView, as the platform requires.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.zpwebview);
		layout = findViewById(R.id.layout_info);
		
		String web_url = null;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			web_url = extras.getString("web_url");
		}
		if(null == web_url){	web_url = "http://me.zing.vn";	}
		
		zpWebview = layout.findViewById(R.id.webviewzp);
		zpWebview.setVerticalScrollBarEnabled(false);
		zpWebview.setHorizontalScrollBarEnabled(false);
		// JavaScript is enabled, and the SuppressLint annotation silences the lint warning about
		// it.
		zpWebview.getSettings().setJavaScriptEnabled(true);
		zpWebview.loadUrl(web_url);
		zpWebview.setWebViewClient(new WebViewClient(){
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				lbTitle.setText("Loading ...");
				return false;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// curUrl holds the last finished page, which is what the refresh button reloads.
				curUrl = url;
				lbTitle.setText(view.getTitle());
			}
			
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			   // Any SSL error cancels the load instead of proceeding.
			   handler.cancel();                
			}
		}); 
		closeButton = layout.findViewById(R.id.btnBack);
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Closing finishes this activity and returns to the one that started it.
				finish();
			}
		});
		
		refreshButton = layout.findViewById(R.id.btnRefresh);
		refreshButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zpWebview.loadUrl(curUrl);
			}
		});
		lbTitle = layout.findViewById(R.id.lbTitle);
    }
	
	public void openLink(String url){
		// curUrl is set before loading, so refresh repeats this link even before the page
		// finishes.
		curUrl = url;
		zpWebview.loadUrl(curUrl);
	}
	
}
