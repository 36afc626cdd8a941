/*
 * Base type for the ad networks that NMALib drives. NMALib keeps its networks in an array and
 * forwards each activity lifecycle event, launch and banner change to every entry. A subclass
 * therefore implements all of these hooks, even where its network has nothing to do for one of
 * them.
 */
package com.zenlelor.ads;

import android.app.Activity;
import android.content.Intent;

/**
 * An ad network as NMALib drives it.
 */
public abstract class ManagerBase {

	protected boolean m_bInitialised = false;
	/**
	 * NMALib.init sets this on the manager before calling its init, so init can already read it.
	 */
	protected boolean m_bCachingEnabled = false;

	public boolean isCachingEnabled() {
		return m_bCachingEnabled;
	}

	public abstract void init();
	public abstract void launchMoreGames(Activity activity, String placementName);
	public abstract void launchInterstitial(Activity activity, String placementName);
	public abstract void onResume();
	public abstract void onPause();
	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
	public abstract void onStart();
	public abstract void onStop();
	public abstract void onDestroy();
	public abstract void onBannerVisibilityChange(boolean bShouldShow);
	public abstract void adBannerViewToAdLayout();
	public abstract void cacheInterstitial(String placementName);
	public abstract void cacheMoreGames(String placementName);
	public abstract void launchOfferWall(Activity activity, String placementName, String juiceId, boolean claimAvailaible);
	public abstract void launchRewardedVideo(Activity activity, String placementName, String juiceId, boolean claimAvailaible);
	public abstract void onBackPressed();
}
