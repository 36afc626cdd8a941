package com.zenlelor.nusdk.pushnotification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Asks C2DM for a registration and keeps the id it answers with.
 */
public class C2DMessaging
{
	private static final String PREFERENCES = "com.google.android.c2dm";
	private static final String KEY_REGISTRATION_ID = "dm_registration";

	/**
	 * C2DM answers with a REGISTRATION intent to the receiver.
	 */
	public static void register(Context context, String senderId)
	{
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
		intent.setPackage("com.google.android.gsf");
		intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
		intent.putExtra("sender", senderId);
		context.startService(intent);
	}

	public static String getRegistrationId(Context context)
	{
		return preferences(context).getString(KEY_REGISTRATION_ID, null);
	}

	/**
	 * A null id removes the kept one.
	 */
	static void setRegistrationId(Context context, String registrationId)
	{
		preferences(context).edit().putString(KEY_REGISTRATION_ID, registrationId).commit();
	}

	private static SharedPreferences preferences(Context context)
	{
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
