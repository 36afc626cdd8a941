/*
 * Defines fixed identifiers for the SDK: client, ad unit and channel ids, company and app names,
 * the push sender id, and a Class reference to main.
 */
package com.zenlelor.nusdk;

import com.zenlelor.namcoworks.main;

public final class GameSettingsNuSdk
{
	public static final String 				CLIENT_ID = "YOUR_CLIENT_ID";
	public static final String				AD_UNIT_ID = "YOUR_AD_UNIT_ID";

	public static final String				COMPANY_ID = "Example Games Company";
	public static final String				APP_NAME = "Flight Control Demo Android";
	public static final String				CHANNEL_ID = "YOUR_CHANNEL_ID";

	/**
	 * The push receiver's constructor passes this value to its base class as the C2DM sender.
	 */
	public static final String				SENDER_ID = "push.sender@mail.example"; //C2DM sender
	public static final Class<main>			MAIN_CLASS = main.class;
}
