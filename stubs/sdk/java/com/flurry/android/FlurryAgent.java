// Stand-in for the Flurry analytics SDK's FlurryAgent: only the members the game calls. It
// prints each session change and each event with its parameters, and keeps the last event.
package com.flurry.android;

import android.content.Context;

import java.util.Map;
import java.util.TreeMap;

public final class FlurryAgent
{
	public static String lastEvent = null;

	public static void onStartSession(Context context, String apiKey)
	{
		System.out.println("Flurry session start: " + apiKey + " " + context);
	}

	public static void onEndSession(Context context)
	{
		System.out.println("Flurry session end: " + context);
	}

	public static void logEvent(String eventName, Map<String, String> parameters)
	{
		lastEvent = eventName + " " + new TreeMap<String, String>(parameters);
		System.out.println("Flurry event: " + lastEvent);
	}
}
