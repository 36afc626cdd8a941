// Stand-in for the Facebook Android SDK's Facebook class (com.facebook.android.Facebook): holds the
// session's access token and expiry, grants login at once and completes dialogs at once.
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class Facebook {
	private String accessToken = null;
	private long accessExpires = 0;

	public Facebook(String appId) {
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	/** 0 means the token never expires. */
	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	/**
	 * No login activity starts, unlike the SDK, so authorizeCallback below has nothing to finish,
	 * and permissions and activityCode are ignored.
	 */
	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		setAccessToken(UUID.randomUUID().toString());
		setAccessExpires(0);
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		listener.onComplete(values);
	}

	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		Bundle values = new Bundle();
		values.putString(action.equals("feed") ? "post_id" : "request", UUID.randomUUID().toString());
		listener.onComplete(values);
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public static interface DialogListener {
		public void onComplete(Bundle values);
		public void onFacebookError(FacebookError e);
		public void onError(DialogError e);
		public void onCancel();
	}
}
