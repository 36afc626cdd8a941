// Stand-in for the Fyber SDK (offer wall and virtual currency): records each offer wall launch;
// a currency request answers what was earned since the last request (earn is a test's own call).
package com.fyber;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class Fyber {

	public static int s_nOfferWallLaunches = 0;
	private static final Map<String, Double> s_Earned = new HashMap<String, Double>();

	public static void launchOfferWall(Activity activity, String placementId) {
		s_nOfferWallLaunches++;
	}

	public static void earn(String currency, double amount) {
		Double earned = s_Earned.get(currency);
		s_Earned.put(currency, (earned == null ? 0 : earned) + amount);
	}

	public static double requestNewCurrency(String currency) {
		Double earned = s_Earned.remove(currency);
		return earned == null ? 0 : earned;
	}
}
