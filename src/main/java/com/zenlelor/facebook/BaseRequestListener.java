/*
 * Base for asynchronous Facebook request listeners: the three transport errors are logged under
 * the tag "Facebook" and otherwise ignored. Subclasses supply onComplete and onFacebookError and
 * may override these handlers, calling super to keep the log line.
 */
package com.zenlelor.facebook;

import android.util.Log;

import com.facebook.android.AsyncFacebookRunner;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Logs the request errors that a listener does not handle.
 */
public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener {
	@Override
	public void onIOException(IOException e, Object state) {
		Log.e("Facebook", e.getMessage());
	}

	@Override
	public void onFileNotFoundException(FileNotFoundException e, Object state) {
		Log.e("Facebook", e.getMessage());
	}

	@Override
	public void onMalformedURLException(MalformedURLException e, Object state) {
		Log.e("Facebook", e.getMessage());
	}
}
