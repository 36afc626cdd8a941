// Stand-in for the Facebook Android SDK's Util class: only showAlert.
package com.facebook.android;

import android.app.AlertDialog;
import android.content.Context;

public class Util {
	public static void showAlert(Context context, String title, String text) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(text).show();
	}
}
