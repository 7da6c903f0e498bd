/*
 * Connects a native game layer to the Facebook Android SDK: it logs in, asks for permissions,
 * opens request dialogs and runs Graph API calls, and reports each result back through the native
 * methods. State is shared through the static Activity and the SDK's active Session, so
 * initSessionSocial has to run before anything else; most methods dereference m_Activity or
 * Session.getActiveSession() with no null check. Work that touches dialogs or requests is posted
 * to the UI thread and runs asynchronously as request batches. Each completion callback turns the
 * outcome into a plain value or a JSON string for the matching native method. The host activity is
 * expected to forward its lifecycle events to onStart, onStop, onActivityResult and
 * onSaveInstanceState.
 */
package com.zaltatia.pokerhk.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookUtils {
	
	/**
	 * Set only by initSessionSocial and null before that. It is used to build sessions and dialogs
	 * and as the target of every runOnUiThread call.
	 */
	static Activity m_Activity;
	/**
	 * Kept only to decide whether initSessionSocial should try to restore a saved session.
	 */
	private static Bundle m_SavedInstance;
	
	public static void initSessionSocial(Activity activity, Bundle savedInstance)
	{
		m_SavedInstance = savedInstance;
		
		//  Session Social
		m_Activity = activity;
		Session session = Session.getActiveSession();

		// An active session that already exists is kept unchanged; a session is built here only
		// when none is active.
		if(session == null)
		{
			if(m_SavedInstance != null)
			{
				// Restoring from the saved bundle also registers the shared m_StatusCallback; if
				// the restore gives null, the next check falls back to a fresh Session.
				session = Session.restoreSession(activity, null, m_StatusCallback, savedInstance);
			}

			if(session == null)
			{
				session = new Session(activity);
			}
			Session.setActiveSession(session);
		}
		if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED))
		{
		}
	}
	
	/**
	 * Nothing is returned here; the token arrives later through nativeGetAccessToken once the
	 * session reaches OPENED.
	 */
	public static void getAccessToken()
	{
		newLogin();
	}

	public static void newLogin(){

		// Asks only for the user_friends read permission. The callback acts like
		// SessionStatusCallback: OPENED passes the token, CLOSED_LOGIN_FAILED reports failure, and
		// any other state is ignored.
		openActiveSession(m_Activity, true, Arrays.asList("user_friends"), new Session.StatusCallback() {
			// callback when session changes state
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				System.out.println("FACEBOOK SESSION STATUS : "+ session.getState());
				if(session.getState() == SessionState.OPENED)
				{
					String accessToken = session.getAccessToken();
					Log.i("ACCESSTOKEN", "access token received");
					nativeGetAccessToken(accessToken);
				} else {
					if(session.getState() == SessionState.CLOSED_LOGIN_FAILED)
					{
						Log.i("LOGINFB","LOGIN CANCELED");
						nativeLoginFailed();
					}
				}
			}
		});
	}
	/**
	 * Builds a new Session on every call instead of reusing the active one. It is made active and
	 * opened for reading only when a cached token was loaded or allowLoginUI is true; otherwise
	 * null is returned and the active session stays as it was. newLogin passes true and ignores
	 * the return value.
	 */
	private static Session openActiveSession(Activity activity, boolean allowLoginUI, List permissions,	Session.StatusCallback callback)
	{
		Session.OpenRequest openRequest = new Session.OpenRequest(activity).setPermissions(permissions).setCallback(callback);
		Session.Builder builder = new Session.Builder(activity);
		Session session = builder.build();
		if (SessionState.CREATED_TOKEN_LOADED.equals(session.getState()) || allowLoginUI) {
			Session.setActiveSession(session);
			session.openForRead(openRequest);
			return session;
		}
		return null;
	}
	/**
	 * Returns true only when every given name is among the active session's granted permissions;
	 * the loop stops at the first missing one. With no arguments it returns true.
	 */
	private static boolean permissionContain(String...permissions){
		boolean containAll = true;
		for (String permis : permissions)
			if (Session.getActiveSession().getPermissions().contains(permis)){ containAll = true; continue;}
			else {containAll = false; break;}
		return containAll;
	}
	
	/**
	 * Follows one of three branches. A session that is neither opened nor closed is opened for
	 * publishing with the given permissions. An opened session that lacks any of them gets a
	 * publish request for the fixed list manage_notifications, user_likes and publish_actions.
	 * Every other case goes through Session.openActiveSession with the shared callback.
	 */
	public static void loginWithPermission(final String...permissions){
		
		final Session session = Session.getActiveSession();
		
		if (!session.isOpened() && !session.isClosed() )
		{
			m_Activity.runOnUiThread(new Runnable(){
				public void run()
				{
					Session.OpenRequest openRequest = new Session.OpenRequest(m_Activity);
					openRequest.setPermissions(Arrays.asList(permissions));
					openRequest.setCallback(m_StatusCallback);
					// openForPublish runs on the UI thread; its state changes reach
					// m_StatusCallback, which passes the token on OPENED.
					session.openForPublish(openRequest);
				}
			});
		}
		else if (session.isOpened() && !permissionContain(permissions))
			Session.getActiveSession().requestNewPublishPermissions(new Session.NewPermissionsRequest(m_Activity, Arrays.asList("manage_notifications","user_likes","publish_actions")));
		else 
			Session.openActiveSession(m_Activity, true, m_StatusCallback);
	}
	
	static public void logout()
	{
		final Session session = Session.getActiveSession();
		// Closing on the UI thread also clears the cached token, so the next initSessionSocial
		// cannot restore it; the state change goes to any callbacks that are registered.
		if(!session.isClosed())
		{
			m_Activity.runOnUiThread(new Runnable(){
				public void run()
				{
					session.closeAndClearTokenInformation();
				}
			});
		}
	}
	
	public static void openDialogRequestSendHeart()
	{
		openDialogRequestSendHeart(null);
	}
	
	/**
	 * Recipient ids are joined into the "to" value, for example {"12","34"} becomes "12,34". With
	 * null, the user picks friends in the dialog.
	 */
	public static void openDialogRequestSendHeart(String[] friendIDs)
	{
		Bundle params = new Bundle();
		params.putString("message", "Tặng bạn một trái tim");
		if (friendIDs != null)
			params.putString("to", TextUtils.join(",", friendIDs));
		// false routes the outcome to nativeCallbackSendHeart instead of
		// nativeCallbackAskFriendHelp.
		openRequestDialogReporting(params, false);
	}
	
	public static void openDialogRequestAskFriendHelp()
	{
		Bundle params = new Bundle();
		params.putString("message", "Giúp mình với");
		openRequestDialogReporting(params, true);
	}
	
	/**
	 * Opens the requests dialog as openRequestDialog does (without "to", the dialog lets the user
	 * pick friends) and reports to the help or heart native whether a request was sent.
	 */
	private static void openRequestDialogReporting(final Bundle params, final boolean askHelp)
	{
		// With no opened session the dialog is not shown and no native callback fires.
		if(Session.getActiveSession().isOpened())
		{
			m_Activity.runOnUiThread(new Runnable(){
				public void run()
				{
					new WebDialog.RequestsDialogBuilder(m_Activity, Session.getActiveSession(), params).setOnCompleteListener(new WebDialog.OnCompleteListener() {

						@Override
						public void onComplete(Bundle values, FacebookException error) {
							// sent is true only when there is no error and the result holds a
							// "request" id. A user cancel comes back as an error, so it reports
							// false.
							boolean sent = error == null && values.getString("request") != null;
							if (askHelp)
								nativeCallbackAskFriendHelp(sent);
							else
								nativeCallbackSendHeart(sent);
						}
					}).build().show();
				}
			});
		}
	}
	
	/**
	 * typeSend is echoed back unchanged as "type" so the native side can tell results apart:
	 * sendMessage passes 0 and sendInvite passes 1.
	 */
	public static void openRequestDialog(final Bundle params, final int typeSend)
	{
		final Session session = Session.getActiveSession();
		if(session.isOpened())
		{
			m_Activity.runOnUiThread(new Runnable(){
				public void run()
				{
					WebDialog requestsDialog = new WebDialog.RequestsDialogBuilder(m_Activity, Session.getActiveSession(),params).setOnCompleteListener(new WebDialog.OnCompleteListener() {

                        @Override
                        public void onComplete(Bundle values, FacebookException error) {
                        	JSONObject obj = new JSONObject();
                        	// Stays -1 on a cancel, on any other error, and on completion without
                        	// a request id; it becomes 0 only when an id is present.
                        	int _error = -1;
                        	if (error != null) {
                                if (error instanceof FacebookOperationCanceledException) {
                                } else {
                                	Toast.makeText(m_Activity.getApplicationContext(), "Yêu cầu đã bị hủy", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                final String requestId = values.getString("request");
                                if (requestId != null) {
                                	_error = 0;
                                	try {
										// Counts the result bundle's keys other than one; for a
										// bundle holding "request" plus two other keys, "number"
										// is 2.
										obj.put("number", values.size() - 1);
									} catch (JSONException e) {
										e.printStackTrace();
									}
                        			Toast.makeText(m_Activity.getApplicationContext(), "Yêu cầu đã được gửi", Toast.LENGTH_SHORT).show();
                                } else {
                                }
                            }
                        	try {
								obj.put("error", _error);
								obj.put("type", typeSend);
							} catch (JSONException e) {
								e.printStackTrace();
							}
                        	// Called on every completion, whatever the outcome; for example, after
                        	// a cancel of an invite it sends {"error":-1,"type":1}.
                        	nativeRequestResult(obj.toString());
                        }

                    }).build();
                    requestsDialog.show();				
				}
			});
		}		
	}
	
	/**
	 * The request uses the active session and not the session argument, and the result is only
	 * logged.
	 */
	public static void sendRequestMeInfo(Session session)
	{

		Request.newMeRequest(Session.getActiveSession(), new Request.GraphUserCallback() {

			@Override
			public void onCompleted(GraphUser user, Response response) {
				if(user != null)
				{
					Log.i("USER ID", user.getId());
				}
			}
		}).executeAsync();
	}
	
	public static void sendRequestGetAppRequests()
	{
		m_Activity.runOnUiThread(new Runnable(){
			public void run()
			{
				Session session = Session.getActiveSession();
				// Without an opened session nothing is requested and nothing reaches the native
				// side.
				if(session != null && session.isOpened())
				{
					String requestNotifi = "/me/apprequests";
					Request request = new Request(Session.getActiveSession(), requestNotifi, null, HttpMethod.GET, new Request.Callback(){
						@Override
						public void onCompleted(Response response) {
							progressResponse(response);
						}
					});
					// Sent as a batch holding just this one request; the callback hands the
					// response to progressResponse.
					Request.executeBatchAsync(request);
				}
			}
		});
	}
	
	/**
	 * Collects every entry of the response's "data" array and passes them to nativeReceiveMail.
	 * Each entry's "application" value must parse as a JSON object; any exception in the loop is
	 * logged and the native call is skipped for the whole list.
	 */
	public static void progressResponse(Response response)
	{
		GraphObject gO = response.getGraphObject();
		FacebookRequestError error = response.getError();
		if(gO!= null)
		{
			JSONObject innerJSONObject = gO.getInnerJSONObject();
			try
			{
				JSONArray array = innerJSONObject.getJSONArray("data");
				List<JSONObject> appRequests = new ArrayList<JSONObject>();
				for(int i = 0; i < array.length(); i++)
				{
					JSONObject obj = array.getJSONObject(i);
					String application = obj.getString("application");
					JSONObject requestJO = new JSONObject(application);
					appRequests.add(obj);
				}
				// ArrayList.toString joins each JSONObject's JSON text inside brackets, so the
				// native side gets JSON-array text, for example "[{...}, {...}]", or "[]" when
				// data is empty.
				String mailRequest = appRequests.toString();
				nativeReceiveMail(mailRequest);
				
			} catch (Exception ex){
				Log.i("ERROR", ex.toString());
			}			
		}
		else if (error != null)
		{
			// When the response has neither a graph object nor an error, nothing is logged or
			// reported.
			Log.e("ERROR RESPONSE", error.getErrorMessage());
		}
	}
	
	/**
	 * Sends one DELETE per id in a single batch, so the native side gets one
	 * nativeCallbackDeleteMail call per id.
	 */
	public static void deleteRequest(final String[] requestID)
	{
		m_Activity.runOnUiThread(new Runnable(){
			public void run()
			{
				List<Request> requests = new ArrayList<Request>();
				for(final String _requestID : requestID){
					Request request = new Request(Session.getActiveSession(), "/" + _requestID, null, HttpMethod.DELETE, new Request.Callback() {
						
						@Override
						public void onCompleted(Response response) {
							Log.i("DELELE REQUEST", response.toString());
							
							String _id = "-1";							
							FacebookRequestError error = response.getError();
							if (error == null)
								_id = _requestID;
							
							nativeCallbackDeleteMail(_id);
						}
					});
					requests.add(request);
				}
				Request.executeBatchAsync(requests);
			}
		});
	}
	
	/**
	 * Sends one GET per friend id in a single batch, asking only for username and picture; each
	 * response triggers at most one nativeCallbackGetAvatarLink call for that id.
	 */
	public static void getAvatarLink(final String[] friendIDs)
	{
		m_Activity.runOnUiThread(new Runnable(){
			public void run()
			{
				List<Request> requests = new ArrayList<Request>();
				for(final String friendID : friendIDs)
				{
					String graphPath = "/" + friendID;
			    	Bundle params = new Bundle();
			    	params.putString("fields", "username,picture");
			    	Request request = new Request(Session.getActiveSession(), graphPath, params, HttpMethod.GET, new Request.Callback(){
						@Override
						public void onCompleted(Response response) {
							GraphObject obj = response.getGraphObject();
							FacebookRequestError error = response.getError();
							if(obj != null){
								JSONObject jObj = obj.getInnerJSONObject();
								String username = "";
								JSONObject jO;
								JSONObject jData;
								try {
									// A missing username leaves the empty string, and the picture
									// lookup still goes ahead.
									username = jObj.getString("username");
								} catch (JSONException e) {
								}
								if(jObj.has("picture"))
								{
									try {
										// The picture and its data object are re-parsed from their
										// text so the url can be read from picture.data.url. A
										// missing data object or url, or a parse failure inside
										// data, reports an empty link. When "picture" is absent,
										// no callback fires at all.
										jO = new JSONObject(jObj.get("picture").toString());
										if (jO.has("data"))
										{
											try {
												jData = new JSONObject(jO.get("data").toString());
												if(jData.has("url"))
												{
													nativeCallbackGetAvatarLink(friendID, username, jData.getString("url"));
													return;
												}
												else
												{
													nativeCallbackGetAvatarLink(friendID, username, "");
													return;
												}
											} catch (JSONException e) {
												nativeCallbackGetAvatarLink(friendID, username, "");
												return;
											}
										}
										else
										{
											nativeCallbackGetAvatarLink(friendID, username, "");
											return;
										}
									} catch (JSONException e) {
										// an unparsable picture field is ignored
									}
								}
							}
							else if (error != null)
							{
								// A failed request reports the id with an empty username and link.
								nativeCallbackGetAvatarLink(friendID, "", "");
							}
						}
					});
			     	requests.add(request);
				}
				Request.executeBatchAsync(requests);
			}
		});
	}
	
	static public void onStart()
	{
		// Adding the shared callback on start and removing that same instance on stop means
		// session changes reach it only while the activity is started.
		Session.getActiveSession().addCallback(m_StatusCallback);
	}

	static public void onStop()
	{
		Session.getActiveSession().removeCallback(m_StatusCallback);
	}
	
	static public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Needed so the result of the login or permission activity reaches the session and moves
		// it to OPENED or CLOSED_LOGIN_FAILED.
		Session.getActiveSession().onActivityResult(m_Activity, requestCode, resultCode, data);
	}
	
	static public void onSaveInstanceState(Bundle outState)
	{
		Session session = Session.getActiveSession();
		// Writes the session into the bundle that initSessionSocial later reads to restore it.
		Session.saveSession(session, outState);
	}
	
	//	Natives
	static public native void nativeGetAccessToken(String strToken);
	static public native void nativeLoginFailed();
	static public native void nativeReceiveMail(String data);
	static public native void nativeCallbackDeleteMail(String requestID);
	static public native void nativeCallbackAskFriendHelp(boolean result);
	static public native void nativeCallbackSendHeart(boolean result);
	static public native void nativeCallbackGetAvatarLink(String facebookID,String username, String link);
	static public native void nativeRequestResult(String message);
	static public native void nativeReceiveAppUser(String appUsers);
	static public native void nativeReceiveInvitableFriends(String invitableFriends);
	/**
	 * A single shared instance, so that removeCallback in onStop finds the same object that
	 * onStart or restoreSession registered.
	 */
	private static SessionStatusCallback m_StatusCallback = new SessionStatusCallback();	
	
	/**
	 * Passes the access token on OPENED and reports login failure on CLOSED_LOGIN_FAILED; every
	 * other state is only printed.
	 */
	public static class SessionStatusCallback implements Session.StatusCallback{
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			System.out.println("FACEBOOK SESSION STATUS : "+ session.getState());
			if(session.getState() == SessionState.OPENED)
			{
				String accessToken = session.getAccessToken();
				Log.i("ACCESSTOKEN", "access token received");
				nativeGetAccessToken(accessToken);
			} else {
				if(session.getState() == SessionState.CLOSED_LOGIN_FAILED)
				{
					Log.i("LOGINFB","LOGIN CANCELED");
					nativeLoginFailed();
				}
			}
		}		
	}
	
	static public void getAppUsers(){
		System.out.println("CALL APP fsdf ");
		m_Activity.runOnUiThread(new Runnable(){
			public void run()
			{
				final Session session = Session.getActiveSession();
				System.out.println("CALL APP fsdf fsdfsg ");
				if(session != null && session.isOpened())
				{
					System.out.println("CALL APP ");
					String requestNotifi = "/me/friends";

					Bundle bundle = new Bundle();
					// Asks for id, name and picture of up to 5000 friends in a single page; the
					// limit is passed as a string parameter.
					bundle.putString("fields", "id,name,picture");
					bundle.putString("limit", "5000");
					Request request = new Request(Session.getActiveSession(), requestNotifi, bundle, HttpMethod.GET, new Request.Callback(){
						@Override
						public void onCompleted(Response response) {
							GraphObject gO = response.getGraphObject();
							FacebookRequestError error = response.getError();
							// The native side gets {"error":0,"data":[...]} on success, with the
							// array passed as it came, or {"error":1} when there is no graph
							// object, the request failed, or "data" is missing.
							if(gO!= null && error==null) {
								JSONObject innerJSONObject = gO.getInnerJSONObject();
								try
								{
									JSONArray array = innerJSONObject.getJSONArray("data");
									JSONObject json = new JSONObject();
									try {
										json.put("error", 0);
										json.put("data", array);
										System.out.println("RESPONSE LIST ");
									} catch (JSONException e) {
									}
									nativeReceiveAppUser(json.toString());
								} catch (Exception ex)
								{
									JSONObject json = new JSONObject();
									try {
										json.put("error", 1);
										System.out.println("RESPONSE LIST 3");
									} catch (JSONException e) {
									}
									nativeReceiveAppUser(json.toString());
								}
							}
							else
							{
								JSONObject json = new JSONObject();
								try {
									json.put("error", 1);
									System.out.println("RESPONSE LIST 2");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								nativeReceiveAppUser(json.toString());
							}
						}
					});
					Request.executeBatchAsync(request);
				}
			}
		});
	}
	
	public static void sendMessage(String listFriends, String message)
	{
		Bundle bundle = new Bundle();
		bundle.putString("message", message);
		// Adds a fixed "data" value to the request and reports with type 0 through
		// openRequestDialog.
		bundle.putString("data", "Hi");
		bundle.putString("to", listFriends);
		openRequestDialog(bundle, 0);
	}
	
	public static void sendInvite(String ids, String message)
	{
		Bundle bundle = new Bundle();		
		// Sets the dialog method explicitly and reports with type 1, so results can be told apart
		// from sendMessage.
		bundle.putString("method", "apprequests");
		bundle.putString("message", message);
		bundle.putString("to", ids);
		openRequestDialog(bundle, 1);
	}
	/**
	 * Works like getAppUsers, but on the invitable-friends edge, and delivers the same
	 * {"error":0,"data":[...]} or {"error":1} shapes to nativeReceiveInvitableFriends.
	 */
	public static void getInvitableFriends()
	{
		m_Activity.runOnUiThread(new Runnable(){
			public void run()
			{
				final Session session = Session.getActiveSession();
				if(session != null && session.isOpened())
				{
					String requestNotifi = "/me/invitable_friends";
					Bundle bundle = new Bundle();
					bundle.putString("fields", "id,name,picture");
					bundle.putString("limit", "5000");
					Request request = new Request(Session.getActiveSession(), requestNotifi, bundle, HttpMethod.GET, new Request.Callback(){
						@Override
						public void onCompleted(Response response) {
							GraphObject gO = response.getGraphObject();
							FacebookRequestError error = response.getError();
							System.out.println("HIIiiiiiiiiii  " + response.toString());
							if(gO!= null && error==null) {
								JSONObject innerJSONObject = gO.getInnerJSONObject();
								try
								{
									JSONArray array = innerJSONObject.getJSONArray("data");
									JSONObject json = new JSONObject();
									try {
										json.put("error", 0);
										json.put("data", array);
									} catch (JSONException e) {
									}
									nativeReceiveInvitableFriends(json.toString());
									
								} catch (Exception ex){
									JSONObject json = new JSONObject();
									try {
										json.put("error", 1);
									} catch (JSONException e) {
									}
									nativeReceiveInvitableFriends(json.toString());
								}
							}
							else
							{
								JSONObject json = new JSONObject();
								try {
									json.put("error", 1);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								nativeReceiveInvitableFriends(json.toString());
							}
						}
					});
					Request.executeBatchAsync(request);					
				}
			}
		});		
	}
}
