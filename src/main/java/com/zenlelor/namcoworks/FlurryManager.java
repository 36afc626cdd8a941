package com.zenlelor.namcoworks;

import android.util.Log;

import com.flurry.android.FlurryAgent;

/**
 * Holds the analytics session of the game activity: SetContext starts it, onDestroy ends it.
 */
public class FlurryManager
{
	public static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
	private static main s_Context = null;

	public static void SetContext(main c)
	{
		Log.i("FlurryManager", "SetContext()");
		s_Context = c;
		FlurryAgent.onStartSession(c, FLURRY_API_KEY);
	}

	public static void onDestroy()
	{
		Log.i("FlurryManager", "onDestroy()");
		FlurryAgent.onEndSession(s_Context);
		s_Context = null;
	}
}
