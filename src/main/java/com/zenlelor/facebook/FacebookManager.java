/*
 * Static facade over the older Facebook Android SDK for the native game. SetContext stores the
 * main activity, which InitApp needs to restore a saved session. InitApp then creates the Facebook
 * and AsyncFacebookRunner objects that later calls dereference. Login, posting, app requests and
 * friend lists post their dialogs or requests to main.mainHandler, and listener classes report
 * outcomes to native code through the declared native methods. A feed post made while logged out
 * waits in postParams until login completes, and the shared mSpinner progress dialog is closed by
 * GoBackToGame or OnBackPressed.
 */
package com.zenlelor.facebook;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.facebook.android.Util;
import com.zenlelor.namcoworks.main;
import com.zenlelor.util.CQUtils;

import org.json.JSONException;
import org.json.JSONStringer;

public class FacebookManager {
	/* CONSTANTS */
	public static final String USER_DETAILS_KEY = "fb-details";
    public static final String USER_DETAILS_FIRST_NAME = "first_name";
    public static final String USER_DETAILS_LAST_NAME = "last_name";
	public static int FRIENDS_LOAD_LIMIT = 2;
	
	public static FacebookManager FBManagerInstance;

	/* Dynamic settings */
	private static String appID;
	private static String appName;
	private static String actionLinkStr;
	private static String actionLinkName;
	
    public static boolean m_bInitialised = false;
    public static boolean m_bInUse = false;
    public static Bundle ApiParams; 
    private static SessionListener mSessionListener = new SessionListener();
	/**
	 * Permissions requested by Login's authorize call.
	 */
	public static String[] permissions = {"offline_access","publish_stream"};
	public static Facebook m_FacebookObj = null;
    public static main m_MainObject = null;
	public static AsyncFacebookRunner m_AsyncRunner = null;
	public static FriendsRequestListener friendsRequestListener;
	public static ProgressDialog mSpinner;
	public static String tag = "FacebookManager";
	public static boolean gettingFriendsUsing = false;
	public static FriendsUsingAppRequestListner appUsersListener;
	public static FriendsListListener friendsListListener;
	
	public static final String EXPIRES = "expires_in";
	public static final String KEY = "facebook-session";
	public static final String TOKEN = "access_token";
	
	/**
	 * Feed dialog parameters waiting for a login to finish; Post sets them when logged out and
	 * checkForPosts clears them once used.
	 */
	private static Bundle postParams = null;
	
	/**
	 * Each call replaces the Facebook and runner objects and registers the session listener for
	 * auth and logout events again.
	 */
	public static void InitApp(String appID,final String appName,String actionLinkStr,String actionLinkName){	
		if(main.isDebugEnabled()){
			Log.d(tag, " App Name: " + appName);
			Log.d(tag, "Action Link: " + actionLinkStr+" ActionLink Name: " + actionLinkName);
		}
				
		FacebookManager.appID = appID;
		FacebookManager.appName = appName;
		
		FacebookManager.actionLinkStr = actionLinkStr;
		FacebookManager.actionLinkName = actionLinkName;
		
		m_FacebookObj = new Facebook(FacebookManager.appID);
		m_AsyncRunner = new AsyncFacebookRunner(m_FacebookObj);
		
		// Restore session if one exists
		SessionStore.restore(m_FacebookObj, m_MainObject);
		SessionEvents.addAuthListener(mSessionListener);
		SessionEvents.addLogoutListener(mSessionListener);	
		
		m_bInitialised = true;	
	}
	
	/**
	 * New values take effect on the next Post, which reads them when it builds the actions JSON.
	 */
	public static void SetActionLink(String actLinkStr, String actLinkName){
		actionLinkName = actLinkName;
		actionLinkStr = actLinkStr;			
	}
	
	public static void SetContext (main c){		
		if(main.isDebugEnabled()){
			Log.i(tag, "InitFacebookManager()");
		}
		
		m_MainObject = c;
	}
	
	/**
	 * Does nothing when m_bInUse is set or the session is already valid. Offline, it only shows a
	 * toast. Otherwise it pauses the native renderer, if the GL view exists, and then opens the
	 * authorization dialog on the main handler.
	 */
	public static void Login(){
		if(!m_bInUse && !m_FacebookObj.isSessionValid()){
			// Toast if no connection
			if(m_MainObject != null && !CQUtils.isOnline(m_MainObject)){
				m_MainObject.runOnUiThread(new Runnable() {					
					public void run() {
						Toast.makeText(m_MainObject, "You need to be connected to the internet to use this feature" ,Toast.LENGTH_SHORT).show();
					}	
				});
				return;
			}
			
			if( m_MainObject.mGLView != null ){
				if(main.isDebugEnabled()){
					Log.d(tag, "FBManager logging in..pausing main");
				}
				m_MainObject.mGLView.mRenderer.nativePause();
			}	
				
			main.mainHandler.post(new Runnable() {				
				public void run() {
					// Fire up Facebook
					m_FacebookObj.authorize(m_MainObject, permissions,-1, new LoginDialogListener());					
				}	
			});
        }
	}
	
	public static boolean IsLoggedIn(){
		return m_FacebookObj.isSessionValid();
	}
	
	/**
	 * Tells the session listeners that logout is starting, then logs out on a fresh runner;
	 * LogoutRequestListener receives the result.
	 */
	public static void Logout(){
		SessionEvents.onLogoutBegin();
		AsyncFacebookRunner asyncRunner = new AsyncFacebookRunner(m_FacebookObj);
		asyncRunner.logout(m_MainObject, new LogoutRequestListener());
	}
	
	/**
	 * Builds feed params from the caption, link, picture and description, plus an actions JSON of
	 * the form {"name": actionLinkName, "link": actionLinkStr}. Offline, it only toasts. When
	 * logged out, it parks the params and calls Login, and logedInCallback later opens the dialog.
	 */
	public static void Post(final String caption,final String link,final String imageLink,final String description){

		// Toast if no connection
		if(m_MainObject != null && !CQUtils.isOnline(m_MainObject)){
			m_MainObject.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(m_MainObject, "You need to be connected to the internet to use this feature" ,Toast.LENGTH_SHORT).show();
				}	
			});
			return;
		}

		final Bundle params = new Bundle();
		params.putString("name", caption);
		params.putString("description", description);
		params.putString("link", link);
		params.putString("picture", imageLink);
		
		JSONStringer actions = null; 
		try {
			actions = new JSONStringer().object().
							key("name").value(actionLinkName).
							key("link").value(actionLinkStr).
							endObject();
			params.putString("actions", actions.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		params.putString("actions", actions.toString());
		
		if (IsLoggedIn()){
		main.mainHandler.post(new Runnable() {
			public void run() {
				m_FacebookObj.dialog(m_MainObject, "feed", params, new UpdateStatusListener());
			}
		});
		} else {
			//check for posts is called in the login callback method
			postParams = params;
			Login();
		}
	}

    public static void logedInCallback(){
        checkForPosts();
    }

    /**
     * Copies the params into a final local before clearing postParams, because the runnable runs
     * later on the handler and must still see them. Clearing means one login opens the parked post
     * once.
     */
    private static void checkForPosts(){
        if(postParams != null && IsLoggedIn()){
        final Bundle params = postParams;
        main.mainHandler.post(new Runnable() {
            public void run() {
                m_FacebookObj.dialog(m_MainObject, "feed", params, new UpdateStatusListener());
            }
        });
        postParams = null;
        }
    }
	
	/**
	 * Needs a valid session; otherwise it shows a warning alert. The message and the friends-using
	 * flag go into static fields rather than parameters, so a second call before the first
	 * finishes replaces them. GetFriendsUsing then starts the request.
	 */
	public static void SendRequest(String message, boolean toFriendsUsing){		
		//If the user is not logged in, there is no point in continuing. 
		if (!m_FacebookObj.isSessionValid()){
			main.mainHandler.post(new Runnable() {
				public void run() {
					Util.showAlert(m_MainObject, "Warning", "You must first log in.");
				}	
			});
			return;
		}
		
		/* Store the request parameters and first retrieve the list of
		 * friends which use this app.
		 */
		
		gettingFriendsUsing = toFriendsUsing;
		ApiParams = new Bundle();
		ApiParams.putString("message", message);
			
		GetFriendsUsing();
	}
	
	/**
	 * Asks the Graph API "me" endpoint for id, first and last name; UserRequestListener handles
	 * the reply.
	 */
	public static void requestUserData(){	
		Bundle params = new Bundle();		
		params.putString("fields", "id , first_name , last_name");
		m_AsyncRunner.request("me", params, new UserRequestListener());		
	}
	
	/**
	 * Read from the fb-details shared preferences; returns an empty string, never null, when no
	 * name is stored.
	 */
	public static String GetFirstName(){
		String firstName = m_MainObject.getSharedPreferences(USER_DETAILS_KEY, Context.MODE_PRIVATE).getString(USER_DETAILS_FIRST_NAME, null);
		if (firstName == null)
			firstName = "";		
		return firstName;
	}		
	
	public static String GetLastName(){		
		String lastName = m_MainObject.getSharedPreferences(USER_DETAILS_KEY, Context.MODE_PRIVATE).getString(USER_DETAILS_LAST_NAME, null);
		if (lastName == null)
			lastName = "";
		return lastName;
	}

	/**
	 * On the main handler, shows a title-less Loading spinner that is not cancelled by touches
	 * outside, then calls the REST method friends.getAppUsers. The spinner stays up until
	 * GoBackToGame or OnBackPressed closes it.
	 */
	public static void GetFriendsUsing(){

		main.mainHandler.post(new Runnable() {
			public void run() {
				mSpinner = new ProgressDialog(m_MainObject);
				mSpinner.setCanceledOnTouchOutside(false);
				mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mSpinner.setMessage("Loading...");
				mSpinner.show();
				Bundle params = new Bundle();
				params.putString("method", "friends.getAppUsers");
				appUsersListener = new FriendsUsingAppRequestListner();
				m_AsyncRunner.request(params, appUsersListener);
			}
		});
	}

	/**
	 * When logged out, this only starts Login and does not fetch the list afterwards, so the
	 * caller must ask again. A new FriendsListListener is made per request because it accumulates
	 * pages.
	 */
	public static void GetFriendsList(){

		if (!(m_FacebookObj.isSessionValid())) {
			Login();
		}		
		else {
			
			main.mainHandler.post(new Runnable() {
				public void run() {
					mSpinner = new ProgressDialog(m_MainObject);
					mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
					mSpinner.setMessage("Loading...");
					mSpinner.show();
				
					friendsListListener = new FriendsListListener();
					m_AsyncRunner.request("me/friends", friendsListListener);
				}
			});
		}
	}
	
	/**
	 * Implemented in native code; the listener classes call these to report friend lists, dialog
	 * outcomes and login results to the game.
	 */
	public static native void RequestFriendsFinished (boolean succeded, String[] fbFriendNames, String[] fbFriendIDs);
	
	public static native void DialogCompleted(boolean isLoggedin);
	
	public static native void DidNotLogin(boolean isCanceled);
	
	public static native void DialogFailed(String result);
	
	/**
	 * Acts only while the spinner is showing: it dismisses it and drops the static references to
	 * the three request listeners.
	 */
	public static void OnBackPressed(){
		if(mSpinner != null && mSpinner.isShowing()){
			mSpinner.dismiss();
			mSpinner = null;
			
			if (appUsersListener != null)
				appUsersListener = null;
			
			if (friendsRequestListener != null)
				friendsRequestListener = null;
			
			if (friendsListListener != null) 
				friendsListListener = null;
		}
	}
	
	/**
	 * Dismisses the spinner but keeps the listener references; FriendsListListener calls this when
	 * its fetch ends.
	 */
	public static void GoBackToGame(){
		if(mSpinner != null && mSpinner.isShowing()){
			mSpinner.dismiss();
			mSpinner = null;
		}
	}
	
	/**
	 * Forwards activity results to the SDK so a login can finish; results arriving before InitApp
	 * are ignored.
	 */
	public static void onActivityResult(main instance, int requestCode, int resultCode, Intent data) {
    	if (m_FacebookObj != null) {
        	m_FacebookObj.authorizeCallback(requestCode, resultCode, data);
        }
    }
}
