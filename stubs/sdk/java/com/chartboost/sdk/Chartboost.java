// Stand-in for the Chartboost SDK: no Chartboost ad is ever on screen, so back is never taken.
package com.chartboost.sdk;

public class Chartboost {

	public static boolean onBackPressed() {
		return false;
	}
}
