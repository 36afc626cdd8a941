/*
 * Handles a user-details request: the response's two name fields are written together to private
 * preferences, and any failure is only logged.
 */
package com.zenlelor.facebook;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.facebook.android.FacebookError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves the "me" answer's names in the "fb-details" preferences read by GetFirstName and
 * GetLastName.
 */
public class UserRequestListener extends BaseRequestListener {
	@Override
	public void onComplete(String response, Object state) {
		try {
			JSONObject json = new JSONObject(response);
			SharedPreferences.Editor editor = FacebookManager.m_MainObject.getSharedPreferences(FacebookManager.USER_DETAILS_KEY, Activity.MODE_PRIVATE).edit();
			// getString throws when a field is missing, so the catch is reached before commit and
			// neither name is saved.
			editor.putString(FacebookManager.USER_DETAILS_FIRST_NAME, json.getString(FacebookManager.USER_DETAILS_FIRST_NAME));
			editor.putString(FacebookManager.USER_DETAILS_LAST_NAME, json.getString(FacebookManager.USER_DETAILS_LAST_NAME));
			editor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFacebookError(FacebookError e, Object state) {
		// A Facebook error is only logged; the stored names keep their earlier values.
		Log.e("Facebook", e.getMessage());
	}
}
