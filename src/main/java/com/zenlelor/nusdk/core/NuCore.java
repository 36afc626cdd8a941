package com.zenlelor.nusdk.core;

import android.content.Context;

public class NuCore
{
	private static String s_gameKey;
	private static String s_serverUrl;

	/**
	 * Keeps the game key and reads the NuCore server's address from the string resource
	 * nucore_server_url.
	 */
	public static void init(Context context, String gameKey)
	{
		s_gameKey = gameKey;
		s_serverUrl = context.getString(context.getResources().getIdentifier("nucore_server_url", "string", context.getPackageName()));
	}

	public static String getGameKey()
	{
		return s_gameKey;
	}

	public static class Servers
	{
		/**
		 * Each module is a path under the server's address, e.g. .../nucore/PushNotification.
		 */
		public static String getServerUrl(String moduleName)
		{
			return s_serverUrl + moduleName;
		}
	}
}
