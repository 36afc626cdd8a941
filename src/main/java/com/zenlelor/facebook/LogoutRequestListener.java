/*
 * Handles a completed logout request by clearing the "fb-details" preferences, then posting
 * onLogoutFinish to the main handler.
 */
package com.zenlelor.facebook;

import android.app.Activity;
import android.content.SharedPreferences;

import com.facebook.android.FacebookError;
import com.zenlelor.namcoworks.main;

public class LogoutRequestListener extends BaseRequestListener {
	public void onComplete(String response, Object state)
	{
    	SharedPreferences facebookPreferences = FacebookManager.m_MainObject.getSharedPreferences("fb-details", Activity.MODE_PRIVATE);
    	SharedPreferences.Editor editor = facebookPreferences.edit();
    	editor.clear();
    	// commit writes synchronously, so the preferences are already empty when onLogoutFinish
    	// runs.
    	editor.commit();

    	main.mainHandler.post(new Runnable() {
            public void run()
            {
         	   SessionEvents.onLogoutFinish();
            }
        });


	}
	
	/**
	 * A Facebook error here leaves the preferences untouched and never fires onLogoutFinish.
	 */
	public void onFacebookError(FacebookError e, Object state){}

}
