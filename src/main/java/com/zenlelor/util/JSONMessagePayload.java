package com.zenlelor.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON payload a push message carries.
 */
public class JSONMessagePayload extends JSONObject
{
	public JSONMessagePayload(String json) throws JSONException
	{
		super(json);
	}
}
