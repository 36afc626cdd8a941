package com.zenlelor.facebook;

import android.util.Log;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;

/**
 * Logs dialog errors for listeners that do not handle them.
 */
public abstract class BaseDialogListener implements Facebook.DialogListener {
	@Override
	public void onError(DialogError e) {
		Log.e("Facebook", e.getMessage());
	}
}
