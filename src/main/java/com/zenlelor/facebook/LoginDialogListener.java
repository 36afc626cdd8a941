/*
 * Reports how the Facebook login dialog ended. Success calls logedInCallback and then
 * SessionEvents.onLoginSuccess, while both error kinds and a cancel call DidNotLogin and then pass
 * a message to SessionEvents.onLoginError.
 */
package com.zenlelor.facebook;

import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

public class LoginDialogListener implements
Facebook.DialogListener {
	@Override
	public void onComplete(Bundle values) {
		FacebookManager.logedInCallback();
		SessionEvents.onLoginSuccess();
	}

	@Override
	public void onFacebookError(FacebookError error) {
		FacebookManager.DidNotLogin(false);
		SessionEvents.onLoginError(error.getMessage());
	}

	@Override
	public void onError(DialogError error) {
		FacebookManager.DidNotLogin(false);
		SessionEvents.onLoginError(error.getMessage());
	}

	@Override
	public void onCancel() {
		// Only a cancel passes true to DidNotLogin; both error paths pass false.
		FacebookManager.DidNotLogin(true);
		SessionEvents.onLoginError("Action Canceled");
	}
}
