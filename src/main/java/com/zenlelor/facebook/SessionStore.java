/*
 * Saves, restores and clears the Facebook access token and its expiry in the private preferences
 * file named FacebookManager.KEY.
 */
package com.zenlelor.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.android.Facebook;

/**
 * Keeps the access token and its expiry in the FacebookManager.KEY preferences.
 */
public class SessionStore {
	public static void save(Facebook session, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FacebookManager.KEY, Context.MODE_PRIVATE).edit();
		editor.putString(FacebookManager.TOKEN, session.getAccessToken());
		editor.putLong(FacebookManager.EXPIRES, session.getAccessExpires());
		// commit writes synchronously, so the token is on disk when save returns.
		editor.commit();
	}

	public static void restore(Facebook session, Context context) {
		SharedPreferences prefs = context.getSharedPreferences(FacebookManager.KEY, Context.MODE_PRIVATE);
		// With nothing saved, the session gets a null token and expiry 0.
		session.setAccessToken(prefs.getString(FacebookManager.TOKEN, null));
		session.setAccessExpires(prefs.getLong(FacebookManager.EXPIRES, 0));
	}

	public static void clear(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FacebookManager.KEY, Context.MODE_PRIVATE).edit();
		// Clears every key in that preferences file, not only the token and expiry.
		editor.clear();
		editor.commit();
	}
}
