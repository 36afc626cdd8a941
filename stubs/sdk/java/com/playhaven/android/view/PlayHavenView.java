// Stand-in for the PlayHaven SDK's PlayHavenView: only its dismissal types.
package com.playhaven.android.view;

public class PlayHavenView {

	public enum DismissType {NoThanks, SelfClose}
}
