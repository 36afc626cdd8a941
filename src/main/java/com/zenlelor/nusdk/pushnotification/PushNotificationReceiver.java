/*
 * Connects C2DM push registration to the game server. The base receiver's register and unregister
 * callbacks call enablePush, which records the flag and sends the stored registration id to the
 * push module's server URL as an encrypted request. MAIN_PACKAGE, MAIN_ACTIVITY, m_mainActivity
 * and bEnablePush are inherited state, and m_mainActivity must be set before enablePush runs.
 */
package com.zenlelor.nusdk.pushnotification;

import static com.zenlelor.nusdk.GameSettingsNuSdk.SENDER_ID;

import android.content.Context;
import android.util.Log;

import com.zenlelor.nusdk.core.Config;
import com.zenlelor.nusdk.core.NuCore;
import com.zenlelor.util.JSONMessagePayload;
import com.zenlelor.util.net.WebConnection;

public class PushNotificationReceiver extends AbstractC2DMPushNotificationReceiver
{
	public PushNotificationReceiver()
	{
		super(SENDER_ID, MAIN_PACKAGE, MAIN_ACTIVITY);
	}

	@Override
	protected void onProcessCustomPayloadToImplement(JSONMessagePayload payloadDict)
	{
		//No custom payload handling
	}

	@Override
	protected void registerWithServerToImplement(Context context, String deviceRegistrationID)
	{
		// The deviceRegistrationID argument is unused, because enablePush reads the id again
		// through C2DMessaging.
		PushNotificationReceiver.enablePush(true);
	}

	@Override
	protected void unregisterWithServerToImplement(Context context, String registrationId)
	{
		PushNotificationReceiver.enablePush(false);
	}

	public static void enablePush(boolean enable)
	{
		Log.d("enable_push_java", "flag: " + enable);
		bEnablePush = enable;
		String strStatus = enable ? "enable" : "disable";
		String registrationId = C2DMessaging.getRegistrationId(m_mainActivity.getApplicationContext());
		// With enable true and id abc, this builds ?action=enable&DevToken=abc.
		String strMsg = "?action=" + strStatus + "&DevToken=" + registrationId;
		WebConnection webRequest = new WebConnection();
		webRequest.enableEncryption(true);
		webRequest.setEncryptionKey(NuCore.getGameKey());
		webRequest.addUniteInitHeader();
		String nuServerUrl_PushNotification = NuCore.Servers.getServerUrl(Config.eNuModule.PushNotification.toString());
		webRequest.sendRequest(nuServerUrl_PushNotification + strMsg);
		// Waiting here lets the response body logged below be read.
		webRequest.waitForServerResponse();
		Log.d("NPN_DEBUG", "msg: " + strMsg);
		Log.d("NPN_DEBUG", "res: " + webRequest.getResponseBody());
	}
}
