/*
 * Passes a dialog's outcome to FacebookManager. A returned post_id reports completion as true, a
 * missing one or a cancel reports false, and both error kinds go to DialogFailed with their
 * message.
 */
package com.zenlelor.facebook;

import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.FacebookError;

public class UpdateStatusListener extends BaseDialogListener {

	@Override
	public void onComplete(Bundle values) {
		final String postId = values.getString("post_id");
		// A completion without post_id is reported the same way as a cancel.
		if (postId != null)
		{
			FacebookManager.DialogCompleted(true);
		}
		else
		{
			FacebookManager.DialogCompleted(false);
		}
	}

	@Override
	public void onFacebookError(FacebookError error)
	{
		FacebookManager.DialogFailed(error.getMessage());
	}
	
	@Override
	public void onError(DialogError error) 
	{
		FacebookManager.DialogFailed(error.getMessage());
	}

	@Override
	public void onCancel()
	{
		FacebookManager.DialogCompleted(false);
	}
}
