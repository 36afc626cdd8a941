/*
 * Lists the NuSdk modules; PushNotification is the only one.
 */
package com.zenlelor.nusdk.core;

public class Config
{
	public enum eNuModule
	{
		PushNotification
	}
}
