// Stand-in for the PlayHaven SDK's PlayHavenException.
package com.playhaven.android;

public class PlayHavenException extends Exception {

	public PlayHavenException(String message) {
		super(message);
	}
}
