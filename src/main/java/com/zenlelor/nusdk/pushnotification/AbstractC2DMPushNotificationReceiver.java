/*
 * Handles the two C2DM broadcasts. Registration results update the id that C2DMessaging stores and
 * go to a subclass hook that tells the game's server. Each received message raises a notification
 * that opens the main activity and hands any JSON payload to another hook. Subclasses supply the
 * sender id and main activity through the constructor, plus the three hooks.
 */
package com.zenlelor.nusdk.pushnotification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zenlelor.nusdk.GameSettingsNuSdk;
import com.zenlelor.util.JSONMessagePayload;

import org.json.JSONException;

/**
 * Receives C2DM's REGISTRATION intents (extras registration_id, unregistered or error) and its
 * RECEIVE intents (extras message, the text shown, and payload, a JSON object).
 */
public abstract class AbstractC2DMPushNotificationReceiver extends BroadcastReceiver
{
	/**
	 * Resolved once, when the class loads, from GameSettingsNuSdk.MAIN_CLASS.
	 */
	public static String MAIN_PACKAGE = GameSettingsNuSdk.MAIN_CLASS.getPackage().getName();
	public static String MAIN_ACTIVITY = GameSettingsNuSdk.MAIN_CLASS.getSimpleName();
	public static Activity m_mainActivity = null;
	public static boolean bEnablePush = false;

	private final String m_senderId;
	private final String m_mainPackage;
	private final String m_mainActivityName;

	public AbstractC2DMPushNotificationReceiver(String senderId, String mainPackage, String mainActivity)
	{
		m_senderId = senderId;
		m_mainPackage = mainPackage;
		m_mainActivityName = mainActivity;
	}

	abstract protected void onProcessCustomPayloadToImplement(JSONMessagePayload payloadDict);
	abstract protected void registerWithServerToImplement(Context context, String deviceRegistrationID);
	abstract protected void unregisterWithServerToImplement(Context context, String registrationId);

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction()))
		{
			String registrationId = intent.getStringExtra("registration_id");
			// The error extra is checked first, so an error intent never stores an id even if it
			// also carries one.
			if (intent.getStringExtra("error") != null)
			{
				Log.e("NPN_DEBUG", "registration error: " + intent.getStringExtra("error"));
			}
			else if (intent.getStringExtra("unregistered") != null)
			{
				// The server is told while the old id is still kept.
				unregisterWithServerToImplement(context, C2DMessaging.getRegistrationId(context));
				C2DMessaging.setRegistrationId(context, null);
			}
			else if (registrationId != null)
			{
				Log.d("NPN_DEBUG", "registered for " + m_senderId + ": " + registrationId);
				// Stored before the hook runs, so the hook can already read it back through
				// C2DMessaging.
				C2DMessaging.setRegistrationId(context, registrationId);
				registerWithServerToImplement(context, registrationId);
			}
		}
		else if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction()))
		{
			// Shown for every message and before the payload is parsed, so a bad payload still
			// leaves the notification up.
			showNotification(context, intent.getStringExtra("message"));
			String payload = intent.getStringExtra("payload");
			if (payload != null)
			{
				try
				{
					onProcessCustomPayloadToImplement(new JSONMessagePayload(payload));
				}
				catch (JSONException e)
				{
					Log.e("NPN_DEBUG", "bad payload: " + payload, e);
				}
			}
		}
	}

	private void showNotification(Context context, String message)
	{
		Intent open = new Intent(Intent.ACTION_MAIN);
		// The class name joins package and activity: "com.zenlelor.namcoworks" and "main" give
		// "com.zenlelor.namcoworks.main".
		open.setClassName(context, m_mainPackage + "." + m_mainActivityName);
		// NEW_TASK is needed because the activity is started from a notification, outside any
		// activity.
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The fixed id 1 makes each message replace the previous notification, FLAG_UPDATE_CURRENT
		// reuses one pending intent with request code 0, and auto-cancel removes the notification
		// when tapped.
		Notification notification = new Notification.Builder(context)
			.setSmallIcon(android.R.drawable.stat_notify_chat)
			.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
			.setContentText(message)
			.setAutoCancel(true)
			.setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT))
			.build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, notification);
	}
}
