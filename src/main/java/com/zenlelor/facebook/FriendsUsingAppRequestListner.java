package com.zenlelor.facebook;

import android.util.Log;

import com.facebook.android.FacebookError;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Takes the friends.getAppUsers answer, a JSON array of ids, and asks for "me/friends" with a
 * FriendsRequestListener holding those ids. An error dismisses the spinner.
 */
public class FriendsUsingAppRequestListner extends BaseRequestListener {
	@Override
	public void onComplete(String response, Object state) {
		try {
			JSONArray ids = new JSONArray(response);
			String[] friendsUsing = new String[ids.length()];
			for (int i = 0; i < ids.length(); i++)
				friendsUsing[i] = ids.getString(i);

			FacebookManager.friendsRequestListener = new FriendsRequestListener(friendsUsing);
			FacebookManager.m_AsyncRunner.request("me/friends", FacebookManager.friendsRequestListener);
		} catch (JSONException e) {
			e.printStackTrace();
			FacebookManager.GoBackToGame();
		}
	}

	@Override
	public void onFacebookError(FacebookError e, Object state) {
		Log.e("Facebook", e.getMessage());
		FacebookManager.GoBackToGame();
	}

	@Override
	public void onIOException(IOException e, Object state) {
		super.onIOException(e, state);
		FacebookManager.GoBackToGame();
	}
}
