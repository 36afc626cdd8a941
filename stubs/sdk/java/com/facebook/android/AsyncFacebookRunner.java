// Stand-in for the Facebook Android SDK's AsyncFacebookRunner: answers each graph path or REST
// "method" from the JSON file named by the system property "facebook.answers" (the host's data),
// delivered later on the main looper.
package com.facebook.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.nio.file.Files;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncFacebookRunner {
	private Facebook fb;
	private Handler handler = new Handler(Looper.getMainLooper());

	public AsyncFacebookRunner(Facebook fb) {
		this.fb = fb;
	}

	public void request(String graphPath, RequestListener listener) {
		request(graphPath, new Bundle(), listener);
	}

	public void request(Bundle parameters, RequestListener listener) {
		request(null, parameters, listener);
	}

	public void request(String graphPath, Bundle parameters, final RequestListener listener) {
		final String key = graphPath != null ? graphPath : parameters.getString("method");
		// Listeners run later on the main thread here, while the SDK calls them from its own
		// request thread.
		handler.post(new Runnable() {
			public void run() {
				try {
					File file = new File(String.valueOf(System.getProperty("facebook.answers")));
					JSONObject answers = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
					if (answers.has(key))
						listener.onComplete(answers.get(key).toString(), null);
					else
						listener.onFacebookError(new FacebookError("No answer for " + key), null);
				} catch (IOException e) {
					listener.onIOException(e, null);
				} catch (JSONException e) {
					listener.onFacebookError(new FacebookError(e.getMessage()), null);
				}
			}
		});
	}

	/**
	 * Clears the session here without the logout request to Facebook that the SDK's logout sends.
	 */
	public void logout(Context context, final RequestListener listener) {
		fb.setAccessToken(null);
		fb.setAccessExpires(0);
		handler.post(new Runnable() {
			public void run() {
				listener.onComplete("true", null);
			}
		});
	}

	public static interface RequestListener {
		public void onComplete(String response, Object state);
		public void onIOException(IOException e, Object state);
		public void onFileNotFoundException(FileNotFoundException e, Object state);
		public void onMalformedURLException(MalformedURLException e, Object state);
		public void onFacebookError(FacebookError e, Object state);
	}
}
