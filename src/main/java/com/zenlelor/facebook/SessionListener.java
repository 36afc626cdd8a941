package com.zenlelor.facebook;

import android.util.Log;

/**
 * Saves the session on login and clears the saved one when logout finishes.
 */
public class SessionListener implements SessionEvents.AuthListener, SessionEvents.LogoutListener {
	@Override
	public void onAuthSucceed() {
		SessionStore.save(FacebookManager.m_FacebookObj, FacebookManager.m_MainObject);
	}

	@Override
	public void onAuthFail(String error) {
		Log.e("Facebook", "Login failed: " + error);
	}

	@Override
	public void onLogoutBegin() {
	}

	@Override
	public void onLogoutFinish() {
		SessionStore.clear(FacebookManager.m_MainObject);
	}
}
