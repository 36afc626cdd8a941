// Stand-in for the PlayHaven SDK's PlayHaven class: configure refuses missing credentials.
package com.playhaven.android;

import android.content.Context;

public class PlayHaven {

	public static void configure(Context context, String token, String secret) throws PlayHavenException {
		if(token.length() == 0 || secret.length() == 0) throw new PlayHavenException("token and secret are required");
	}
}
