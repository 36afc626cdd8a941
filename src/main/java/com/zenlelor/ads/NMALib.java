/*
 * Static ad front for the game. init keeps the activity and layout, reads settings and placements
 * from the nmalib XML resource, and marks the library ready. It then installs the Playhaven
 * manager as its one network and hands the placements to the delegate. Launches pass through
 * canLaunchAd or the ready flag, and lifecycle calls fan out to every network. The networks report
 * back through the onAd methods, which keep the on-screen flag that blocks a second interstitial,
 * and offline with local interstitials enabled an image from an assets folder stands in for a
 * network ad.
 */
package com.zenlelor.ads;

import android.app.Activity;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fyber.Fyber;
import com.playhaven.android.data.Reward;
import com.zenlelor.util.CQUtils;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The game's ad library, all static. init loads the settings and placements from res/xml/nmalib.xml
 * and starts the networks; every other entry point does nothing until then.
 */
public class NMALib {

	private static final String DEBUG_TAG = "NMALib";

	public enum Store {NONE, GOOGLE_PLAY, SAMSUNG, AMAZON, BARNES_NOBLE}

	public enum DevelopementLevel {RELEASE, CREDENTIALS}

	/**
	 * RELEASE by default, so credentials are not logged unless setDevelopement raises the level
	 * first.
	 */
	private static DevelopementLevel s_Level = DevelopementLevel.RELEASE;

	public static void setDevelopement(DevelopementLevel level) {
		s_Level = level;
	}

	public static class Log {
		public static void d(String tag, String msg) { android.util.Log.d(tag, msg); }
		public static void w(String tag, String msg) { android.util.Log.w(tag, msg); }
		public static void e(String tag, String msg) { android.util.Log.e(tag, msg); }

		// Credentials are written only at the CREDENTIALS level.
		public static void credentials(String tag, String msg) {
			if(s_Level == DevelopementLevel.CREDENTIALS) android.util.Log.d(tag, msg);
		}
	}

	private static Activity s_Activity = null;
	private static RelativeLayout s_Layout = null;
	private static NMALibDelegate s_Delegate = null;
	/**
	 * Starts empty, so every lifecycle loop below does nothing until init fills it.
	 */
	private static ManagerBase[] s_Networks = {};
	private static final Map<String, String> s_Settings = new HashMap<String, String>();
	/**
	 * A LinkedHashMap, so the delegate sees placements in the order they appear in the file.
	 */
	private static final Map<String, Placement> s_Placements = new LinkedHashMap<String, Placement>();
	/**
	 * Null until a placement tag carries default="true"; when several do, the last one read wins.
	 */
	private static Placement s_DefaultPlacement = null;
	private static boolean s_bInitialised = false;
	private static boolean s_bAdOnScreen = false;
	private static boolean s_bBannersVisible = true;
	private static int s_nBannerAlign = 0;
	private static String s_LocalFolder = null;
	private static boolean s_bLocalEnabled = false;

	public static void init(String appId, Store store, Activity activity, RelativeLayout layout, boolean bCaching) {
		Log.d(DEBUG_TAG, "init " + appId + " store: " + store);
		s_Activity = activity;
		s_Layout = layout;
		// Reset so a repeated init does not keep a stale on-screen flag that would block
		// canLaunchAd.
		s_bAdOnScreen = false;
		loadSettings();
		// Set before the network's init, so calls that arrive during it already pass the
		// s_bInitialised checks.
		s_bInitialised = true;
		PlayhavenManager playhaven = PlayhavenManager.getInstance();
		playhaven.m_bCachingEnabled = bCaching;
		s_Networks = new ManagerBase[]{playhaven};
		playhaven.init();
		if(s_Delegate != null) s_Delegate.onConfigurationListLoaded(s_Placements, s_DefaultPlacement);
	}

	// <setting name value/> and <placement name [default="true"]/> tags
	private static void loadSettings() {
		// The resource id is looked up by name at run time; the maps are never cleared, so a
		// second init adds to and overwrites the entries of the first.
		XmlResourceParser xml = s_Activity.getResources().getXml(s_Activity.getResources().getIdentifier("nmalib", "xml", s_Activity.getPackageName()));
		try {
			for(int ev = xml.next(); ev != XmlPullParser.END_DOCUMENT; ev = xml.next()) {
				if(ev != XmlPullParser.START_TAG) continue;
				String name = xml.getAttributeValue(null, "name");
				if(xml.getName().equals("setting")) {
					s_Settings.put(name, xml.getAttributeValue(null, "value"));
				}else if(xml.getName().equals("placement")) {
					Placement placement = new Placement(name);
					s_Placements.put(name, placement);
					if(xml.getAttributeBooleanValue(null, "default", false)) s_DefaultPlacement = placement;
				}
			}
		} catch (Exception e) {
			Log.e(DEBUG_TAG, "loadSettings: " + e);
		}
	}

	public static void setDelegate(NMALibDelegate delegate) {
		s_Delegate = delegate;
		// A delegate set after init gets the list at once; one set before gets it from init.
		if(s_bInitialised) delegate.onConfigurationListLoaded(s_Placements, s_DefaultPlacement);
	}

	public static String getSetting(String name) {
		return s_Settings.get(name);
	}

	public static Activity getMainActivity() {
		return s_Activity;
	}

	/**
	 * Networks report through these four methods; display sets the on-screen flag and each ending
	 * clears it before the delegate hears, so canLaunchAd is already true inside the delegate's
	 * callback.
	 */
	public static void onAdDisplay(String id) {
		s_bAdOnScreen = true;
		if(s_Delegate != null) s_Delegate.onInterstitialDisplay(id);
	}

	public static void onAdFailure(String id, String reason) {
		s_bAdOnScreen = false;
		if(s_Delegate != null) s_Delegate.onInterstitialFailed(id, reason);
	}

	public static void onAdDismiss(String id) {
		s_bAdOnScreen = false;
		if(s_Delegate != null) s_Delegate.onInterstitialDismiss(id);
	}

	public static void onAdDismissedWithReward(String id, ArrayList<Reward> rewards) {
		s_bAdOnScreen = false;
		if(s_Delegate != null) s_Delegate.onInterstitialDismissedWithReward(id, rewards);
	}

	public static void onStart() {
		for(ManagerBase m : s_Networks) m.onStart();
	}

	public static void onStop() {
		for(ManagerBase m : s_Networks) m.onStop();
	}

	public static void onPause() {
		for(ManagerBase m : s_Networks) m.onPause();
	}

	public static void onResume() {
		for(ManagerBase m : s_Networks) m.onResume();
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		for(ManagerBase m : s_Networks) m.onActivityResult(requestCode, resultCode, data);
	}

	public static boolean canLaunchAd() {
		// False before init, and while an ad is on screen between onAdDisplay and a failure or
		// dismissal.
		return s_bInitialised && !s_bAdOnScreen;
	}

	// "" launches the default placement. With no connection and local interstitials enabled, one
	// of the local images is shown instead.
	public static void launchInterstitial(String name) {
		if(!canLaunchAd()) {
			Log.w(DEBUG_TAG, "launchInterstitial: cannot launch " + name);
			return;
		}
		if(name.length() == 0) name = s_DefaultPlacement.getName();
		if(s_bLocalEnabled && !CQUtils.isOnline(s_Activity)) {
			showLocalInterstitial(name);
			return;
		}
		for(ManagerBase m : s_Networks) m.launchInterstitial(s_Activity, name);
	}

	private static void showLocalInterstitial(final String name) {
		try {
			// An empty folder gives length 0, so the index below is out of range and the catch
			// reports a failure.
			String[] images = s_Activity.getAssets().list(s_LocalFolder);
			ImageView view = new ImageView(s_Activity);
			// Math.random is in [0, 1), so the index stays inside the array: with 3 images, 0.7
			// gives index 2.
			view.setImageBitmap(BitmapFactory.decodeStream(s_Activity.getAssets().open(s_LocalFolder + "/" + images[(int) (Math.random() * images.length)])));
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap removes the image and reports a dismissal, which clears the on-screen
					// flag.
					s_Layout.removeView(v);
					onAdDismiss(name);
				}
			});
			s_Layout.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			onAdDisplay(name);
		} catch (Exception e) {
			onAdFailure(name, "local interstitial: " + e);
		}
	}

	public static void launchMoreGames() {
		if(!s_bInitialised) return;
		// Always the fixed "more_games" placement, and unlike launchInterstitial it does not check
		// for an ad already on screen.
		for(ManagerBase m : s_Networks) m.launchMoreGames(s_Activity, "more_games");
	}

	public static void launchOfferWall(String juiceId, boolean claim) {
		if(!s_bInitialised) return;
		// Goes straight to Fyber, not through the networks.
		Fyber.launchOfferWall(s_Activity, juiceId);
	}

	// The currency earned since the last request reaches the delegate; notify also shows it.
	public static void requestFyberNewTokens(String currency, boolean notify) {
		if(!s_bInitialised) return;
		double amount = Fyber.requestNewCurrency(currency);
		if(amount == 0) return;
		// The amount is cut to an int for the toast: 5.7 shows "+5 Powerups" while the delegate
		// still gets 5.7.
		if(notify) Toast.makeText(s_Activity, "+" + (int) amount + " " + currency, Toast.LENGTH_SHORT).show();
		if(s_Delegate != null) s_Delegate.onRewardReceived(amount, true);
	}

	public static void setBannersVisible(boolean bVisible) {
		// Stored even before init, when the empty network array means no network hears of it.
		s_bBannersVisible = bVisible;
		for(ManagerBase m : s_Networks) m.onBannerVisibilityChange(bVisible);
	}

	public static void setBannerAlign(int gravity) {
		s_nBannerAlign = gravity;
		for(ManagerBase m : s_Networks) m.adBannerViewToAdLayout();
	}

	public static void setLocalInterstitialsFolder(String folder) {
		s_LocalFolder = folder;
	}

	public static void setLocalInterstitialsEnabled(boolean bEnabled) {
		s_bLocalEnabled = bEnabled;
	}
}
