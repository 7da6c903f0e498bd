/*
 * Hosts the native cocos2dcpp game in a Cocos2d-x activity and joins it to the social, tracking
 * and ZingPlay helpers. onCreate starts those helpers once, and the lifecycle and result callbacks
 * forward to them. Results flow back to native code through two native methods. A ZingPlay session
 * id reaches receiveSession on the GL thread, and a photo share started by shareFacebook ends in
 * nativeCallbackShare with a status code. The public helpers hand device, network and install
 * details to callers, or open the web view and the support app.
 */
package gsn.game.zingplaynew5;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import com.appsflyer.AppsFlyerLib;
import com.facebook.AppEventsLogger;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.zaltatia.pokerhk.social.FacebookUtils;
import com.zaltatia.pokerhk.social.GoogleUtils;
import com.zaltatia.pokerhk.social.ZaloUtils;
import com.zaltatia.tracker.GSNTracker;

import gsn.zingplay.IZingPlayListener;
import gsn.zingplay.ZingPlay;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class HelloCpp extends Cocos2dxActivity implements IZingPlayListener {
	
	/**
	 * Extra keys and target package used by openVNG when it launches the support app.
	 */
	private static final String keyContent = "HoTroInterContent";
	private static final String keyAccount = "Account";
	private static final String keyMyPackage = "PackageName";
	private static final String packageHotro = "vng.cs.td.hotro";
	public static native void receiveSession(final String uid,final String socialId);
	public static native void test(String s);
	private Handler handler = new Handler();	
	private Cocos2dxGLSurfaceView glSurfaceView;
	public static boolean getAccess = false;
	
	static {
        // Loads the native library when the class loads, before any native method here can be
        // called; without it those calls fail with UnsatisfiedLinkError.
        System.loadLibrary("cocos2dcpp");
    }
	
	private UiLifecycleHelper uiHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the launching intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, this instance finishes
		// at once and skips all of the set-up below.
		if ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			  finish();
		} else {
			// uiHelper is built with no session callback; onResume, onPause, onSaveInstanceState
			// and onActivityResult all use it.
			uiHelper = new UiLifecycleHelper(this, null);
			uiHelper.onCreate(savedInstanceState);
			FacebookUtils.initSessionSocial(this, savedInstanceState);
			ZingPlay.shared().initZingPlay(this);
			// Registering this activity as listener routes ZingPlay results into onResponseSession
			// and onResponseFail.
			ZingPlay.shared().setListener(this);
			Game.getInstance().initGame(this);
			ZaloUtils.init();
			// Writes the system-wide auto-rotate setting to 0, which turns rotation off for the
			// whole device and not only for this app.
			Settings.System.putInt(this.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
			// Tracker set-up runs on the GL thread. The version falls back to 0 when the package
			// lookup fails, and any other exception is swallowed so tracking can never stop
			// start-up.
			runOnGLThread(new Runnable() {
				
				@Override
				public void run() {
					try {
						PackageInfo pInfo = null;
						int version = 0;
						try {
							pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
					        version = pInfo.versionCode;
					    } catch (PackageManager.NameNotFoundException e) {
					    	e.printStackTrace();
					    }
						GSNTracker.initTracker(HelloCpp.this);
						GSNTracker.setPartnerID("GSN");
						// The version code goes in as text, e.g. 12 becomes "12".
						GSNTracker.setAppInfo("xito", "" + version);
						GSNTracker.sendTracking();
					} catch (Exception e) {
					}
						
				}
			});
			
			// AppsFlyer start-up errors are ignored so they cannot abort onCreate.
			try {
				AppsFlyerLib.setAppsFlyerKey("YOUR_APPSFLYER_DEV_KEY");
		        AppsFlyerLib.setCurrencyCode("USD");
		        AppsFlyerLib.sendTracking(this.getApplicationContext());
			} catch (Exception e) {
			}
			
		}
	}
	
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Asks for red 5, green 6 and blue 5 bits with no alpha, a 16-bit depth buffer and an
		// 8-bit stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}
	
	@Override
	public void onResponseFail(int arg0) {}
	
	@Override
	public void onResponseSession(final String sessionId) {
		System.out.println("SESSION = " + sessionId);
		// queueEvent runs receiveSession on the renderer thread. The social id is read there when
		// the event runs, not when the response arrives.
		glSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
                final String socialId = ZingPlay.shared().getSocialID();
				receiveSession(sessionId , socialId);
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ZingPlay.shared().onNewIntent(intent);
	}
	
	private void execute() {
        new Thread(new Runnable() {
            public void run() {
                // Math.random() is in [0,1), so the value lies in [1,11) and truncates to an
                // integer from 1 to 10.
                String s = String.valueOf((int) (Math.random() * 10 + 1));
                test("Test MyLabel Change！" + s);
            }
        }).start();
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		ZingPlay.shared().onResume();
		// The Facebook app id comes from resources, and onPause below ends this activation.
		String mess = getResources().getString(R.string.app_id);
		AppEventsLogger.activateApp(this, mess);
		uiHelper.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		AppEventsLogger.deactivateApp(this);
		uiHelper.onPause();
	}
	
	public String getDeviceId_2(){
		String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		return deviceId;
	}
	
	/**
	 * Returns 1 when an active network is connected or connecting, and 0 otherwise, including when
	 * no network is active at all.
	 */
	public int checkNetwork(){
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
		    return 1;
		}
		
		return 0;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to the Facebook, Google, uiHelper and Zalo helpers in turn, whatever
		// its request code.
		super.onActivityResult(requestCode, resultCode, data);
		FacebookUtils.onActivityResult(requestCode, resultCode, data);
		GoogleUtils.onActivityResult(requestCode, resultCode, data);
		// Share status for native code: 3 on error, 0 when the gesture is missing or is "post", 1
		// for any other gesture.
		uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
			@Override
			public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
				nativeCallbackShare(3);
			}
			@Override
			public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
				String gesture = FacebookDialog.getNativeDialogCompletionGesture(data);
				if (gesture == null) {
					nativeCallbackShare(0);
				} else if (gesture.equals("post")) {
					nativeCallbackShare(0);
				} else {
					nativeCallbackShare(1);
				}
			}
		});
		ZaloUtils.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		FacebookUtils.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}
	
	@Override
    public void onStart() {
        super.onStart();
        FacebookUtils.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        FacebookUtils.onStop();
    }
    
    @Override
    public void finish() {
        super.finish();
    }
    
    public void openWebview(final String url){
    	// The intent is built on the GL thread and carries the URL under "web_url", which
    	// ZingPlayWebview reads in onCreate.
    	runOnGLThread(new Runnable() {
			public void run() {
				Intent intent = new Intent(getApplicationContext(), ZingPlayWebview.class);
				Bundle bundle = new Bundle();
				intent.putExtras(bundle);
				intent.putExtra("web_url", url);
				startActivity(intent);
			}
		});
    }
    
    /**
     * Counts a package as installed only when it has a launch intent, so an installed package with
     * no launcher activity gives false.
     */
    public static boolean isAppInstalled(String packageName) {
        PackageManager pm = getContext().getPackageManager();
        Intent i = pm.getLaunchIntentForPackage(packageName);
        if (i == null) {
            return false;
        }
        return true;
    }
    
    /**
     * Opens the support app (packageHotro) with the user's account lines, or its store page when
     * it is not installed.
     */
    public void openVNG(final String userName , final String sessionID){
    	runOnUiThread(new Runnable() {
			public void run() {				
				// Reads this app's own version for the report text below.
				int versionCode = 0;
		    	String versionName = "";
				PackageInfo pinfo = null;
				try {
					pinfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(),0);
				}
				catch (Exception e) {
				}
				versionCode = pinfo.versionCode;
		    	versionName = pinfo.versionName;
		    	String intentActivity = "";
		    	versionCode = (pinfo == null ? 0 : pinfo.versionCode);
		    	versionName = pinfo.versionName;
		    	
		        Intent intent = new Intent(Intent.ACTION_MAIN);
		        intent.addCategory(Intent.CATEGORY_LAUNCHER);
		        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		        
		        // Scans all launcher activities, and the last one belonging to packageHotro
		        // supplies the class name used when launching it.
		        List<ResolveInfo> list = getContext().getPackageManager().queryIntentActivities(intent, 0);
		        for (ResolveInfo info : list) {
		            if (info.activityInfo.packageName.equalsIgnoreCase(packageHotro)) {
		                intentActivity = info.activityInfo.name;
		            }
		        }
		        
		    	if (!isAppInstalled(packageHotro)) {
		    		// When the app is absent, the store page for packageHotro opens in a new task
		    		// instead.
		    		Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + packageHotro));
		            goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            startActivity(goToMarket);		            
		        } else {
		        	Intent i = new Intent(Intent.ACTION_MAIN);
					i.addCategory(Intent.CATEGORY_LAUNCHER);
					i.setComponent(new ComponentName(packageHotro,intentActivity));
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Builds one "Key: value" line per field, e.g. version 12 and user "abc" give
					// "GameVersion:  PokerHK_gg 12" and "Account: abc".
					String sValue = "";
					sValue += "GameVersion:  PokerHK_gg "+ versionCode +"\n";
					sValue += "Account: "+ userName +"\n";
					sValue += "PlayerServer: "+"PokerHK\n";
					sValue += "PlayerRole: "+"User\n";
					sValue += "PlayerLevel: "+"0\n";					
					sValue += "DeviceType: "+ android.os.Build.MODEL +"\n";
					sValue += "DeviceOS: "+"Android\n";
					sValue += "OSVersion: "+ android.os.Build.VERSION.RELEASE +"\n";
					sValue += "AvailableMemory: "+"0\n";
					sValue += "Description:"+"Loi game\n";
		            
		            i.putExtra(keyContent, sValue);
		            System.out.print(sValue);
		            
		            i.putExtra(keyMyPackage, getContext().getPackageName());
		            i.putExtra(keyAccount, userName);
		            
		            startActivity(i);
		        }  
			
			}
		});
    }
    
    public void shareFacebook(final String path)
    {
    	runOnUiThread(new Runnable() {
			public void run() {
				Bitmap imageBitmap = BitmapFactory.decodeFile(path);
				List<Bitmap> images = new ArrayList<Bitmap>();
				images.add(imageBitmap);
				
				// The share dialog is shown only when the device can present it, otherwise native
				// code gets status 3 at once. trackPendingDialogCall lets uiHelper match the later
				// result to the callback in onActivityResult.
				if (FacebookDialog.canPresentShareDialog(getApplicationContext(), FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
			        FacebookDialog shareDialog = new FacebookDialog.PhotoShareDialogBuilder(HelloCpp.this)
			            .addPhotos(images)
			            .build();
			        uiHelper.trackPendingDialogCall(shareDialog.present());
				}
				else {
					nativeCallbackShare(3);
				}
			}
		});
    	
    }
    
    /**
     * Receives the share status codes 0, 1 or 3 described in onActivityResult and shareFacebook.
     */
    public static native void nativeCallbackShare(int status);
    
    public String getOsVersion() {
    return android.os.Build.VERSION.RELEASE;
  }

    public String getDeviceName() {
    return android.os.Build.MODEL;
  }
}
