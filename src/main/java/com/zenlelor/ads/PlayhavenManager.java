/*
 * Wraps the PlayHaven SDK behind the ManagerBase ad interface as a lazily created singleton. init
 * reads the token and secret from NMALib settings, configures PlayHaven against the main activity
 * and opens a session, and onResume opens another one on each resume. A launch builds a placement,
 * preloads it and starts the SDK's full-screen activity. That activity's result comes back through
 * onActivityResult into the same listener that reports load, failure and dismissal events to
 * NMALib. Each dismissal re-caches its placement, and the initialised flag set by init gates
 * launching, caching and session requests.
 */
package com.zenlelor.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.playhaven.android.PlacementListener;
import com.playhaven.android.PlayHaven;
import com.playhaven.android.PlayHavenException;
import com.playhaven.android.data.Reward;
import com.playhaven.android.req.OpenRequest;
import com.playhaven.android.view.FullScreen;
import com.playhaven.android.view.PlayHavenView;

import java.util.ArrayList;

public class PlayhavenManager extends ManagerBase{

    private static final String DEBUG_TAG = "PlayHavenManager";
	/**
	 * Request code passed to startActivityForResult for the full-screen ad, whose result comes
	 * back through onActivityResult.
	 */
	private final static int requestCode = 1;
	
	/* Constructor */
	private PlayhavenManager() {
		// Only the first construction sets the flags and stores itself as the instance; the
		// constructor is private, so getInstance is its only caller.
		if(instance==null){
			m_bInitialised=false;
			m_bCachingEnabled=false;
			instance=this;
		}
	}
	
	private static PlayhavenManager instance = null;
	public static PlayhavenManager getInstance(){
		if(instance==null){
			instance=new PlayhavenManager(); 
		}
		return instance;
	}
	
	// Set by init
	private String m_PHToken=null;
	private String m_PHSecret=null;
	
	@Override
	public void init() {
		
		// Runs only while not yet initialised. A failed attempt (missing credentials, no main
		// activity or a configure exception) can be retried by calling init again, and after a
		// successful one later calls do nothing.
		if(m_bInitialised==false){
			m_PHToken=NMALib.getSetting("token");
			m_PHSecret=NMALib.getSetting("secret");

            if(m_PHToken !=null && m_PHSecret != null) {
                NMALib.Log.credentials(DEBUG_TAG, "PHToken: " + m_PHToken);
                // Only the token is logged; the secret itself is never written out, just the fact
                // that it is set.
                NMALib.Log.credentials(DEBUG_TAG, "PHSecret: <set>");
            }else{
                NMALib.Log.e(DEBUG_TAG, "No Credentials");
                return;
			}

            Activity act = NMALib.getMainActivity();
            if (act == null) {
                NMALib.Log.e(DEBUG_TAG, "playhaven init: failed to get main activity");
            }else{
                // Init
                m_bInitialised=true;
                // The flag is set before configure and cleared on PlayHavenException, so the
                // session request below is sent only when configure succeeds.
                try {
                    PlayHaven.configure(act, m_PHToken, m_PHSecret);
                } catch (PlayHavenException e) {
                    NMALib.Log.e(DEBUG_TAG, "playhaven init: PlayHaven.configure failed: " + e.toString());
                    m_bInitialised = false;
                }

                if (m_bInitialised) {
                    NMALib.Log.d(DEBUG_TAG, "Playhaven version: 3.0.3");
                    SendNewSessionRequest();
                }
            }
		}
	}
	
	/**
	 * Sends a PlayHaven open request against the main activity. It runs after init and on every
	 * resume, and it only logs and returns while not initialised or when there is no main
	 * activity.
	 */
	public void SendNewSessionRequest(){
		if(m_bInitialised==false){
			NMALib.Log.w(DEBUG_TAG, "SendNewSessionRequest: playhaven's Init not called");
			return;
		}
		
		Activity act = NMALib.getMainActivity();
		if (act == null) {
			NMALib.Log.e(DEBUG_TAG, "SendNewSessionRequest: failed to get main activity");
			return;
		}
		
		/* Open request */
		OpenRequest openRequest = new OpenRequest();
		openRequest.send(act);
	}
	
	// Variable that holds the appropriate listener
	private PlacementListener placementListener = new PlacementListener() {

		// One listener is shared by every placement this class creates and by onActivityResult.
		// Each callback passes the placement tag to the matching NMALib event.
		@Override
		public void contentLoaded(com.playhaven.android.Placement placement) {
			NMALib.Log.d(DEBUG_TAG, "contentLoaded");
			NMALib.onAdDisplay(placement.getPlacementTag());
		}

		@Override
		public void contentFailed(com.playhaven.android.Placement placement, PlayHavenException e) {
			NMALib.Log.d(DEBUG_TAG, "contentFailed");
			NMALib.onAdFailure(placement.getPlacementTag(),e.getMessage());
		}

		// Reports the dismissal (with rewards if any) and caches the placement again
		@Override
		public void contentDismissed(com.playhaven.android.Placement placement, PlayHavenView.DismissType dismissType, Bundle data) {
			NMALib.Log.d(DEBUG_TAG, "didDismissContent");
			// SelfClose is reported as a failure, not a dismissal. Other dismiss types report
			// rewards when the data bundle holds a list under data.reward, and a plain dismissal
			// otherwise.
			if(dismissType == PlayHavenView.DismissType.SelfClose) {
				NMALib.onAdFailure(placement.getPlacementTag(), "The view closed itself due to some error");
			}else {
				if (data != null) {
					ArrayList<Reward> rewards = data.getParcelableArrayList("data.reward");
				if(rewards!=null) {
					NMALib.onAdDismissedWithReward(placement.getPlacementTag(), rewards);
				}else {
					NMALib.onAdDismiss(placement.getPlacementTag());
					}
				}else {
					NMALib.onAdDismiss(placement.getPlacementTag());
				}
			}
			// Runs for every dismiss type, SelfClose included, so the placement is preloaded again
			// for its next launch; cacheInterstitial itself returns early when caching is
			// disabled.
			cacheInterstitial(placement.getPlacementTag());
		}
	};
	
	/**
	 * More-games launches and caching go through the interstitial paths unchanged.
	 */
	@Override
	public void launchMoreGames(Activity activity, String placementName) {
		launchInterstitial(activity, placementName);
	}
	
	@Override
	public void launchInterstitial(Activity activity, String placementName) {
        if(!m_bInitialised) {
            NMALib.Log.d(DEBUG_TAG, "Not Launching Playhaven Interstitial.Placement: " + placementName + ".Not Initialised");
            return;
        }

        if(activity==null){ NMALib.Log.e(DEBUG_TAG,"launchInterstitial: illegal null activity received as param."); return;}

        NMALib.Log.d(DEBUG_TAG, "Launching Playhaven Interstitial.Placement: " + placementName);

		// A new Placement is made per launch and preloaded with the application context. It is
		// then handed to the full-screen activity, whose result arrives in onActivityResult.
		com.playhaven.android.Placement placement = new com.playhaven.android.Placement(placementName);
		placement.setListener(placementListener);
		placement.preload(activity.getApplicationContext());

        activity.startActivityForResult(FullScreen.createIntent(activity, placement), requestCode);
	}
	
	/**
	 * Opens a fresh session on every resume once init has succeeded.
	 */
	@Override
	public void onResume(){
        if(!m_bInitialised){
            NMALib.Log.d(DEBUG_TAG, "Init not called");
            return;
        }

        Activity act = NMALib.getMainActivity();
        if (act == null) {
            NMALib.Log.e(DEBUG_TAG, "onResume: failed to get main activity");
            return;
        }

		SendNewSessionRequest();

	}
	
	/**
	 * Pause, start, stop, destroy, back press and banner calls need no PlayHaven work and are left
	 * empty.
	 */
	@Override
	public void onPause(){
	}
	
	/**
	 * Call this method whenever the activity returns a result. 
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Rebuilds the placement from the placementTag extra and passes the dismiss type and data
        // bundle into contentDismissed. Rewards and re-caching therefore follow the same path as a
        // listener callback. Results with no intent data are ignored.
        if(data != null) {
			String placementTag = data.getStringExtra("placementTag");
			PlayHavenView.DismissType dismissType = (PlayHavenView.DismissType) data.getSerializableExtra("dismissType");
			Bundle d = data.getBundleExtra("data");	
			com.playhaven.android.Placement placement = new com.playhaven.android.Placement(placementTag);
			placementListener.contentDismissed(placement, dismissType, d);	
		}	
	}

	@Override
	public void onStart(){
	}

	@Override
	public void onStop(){
	}
	
	@Override
	public void onDestroy(){
	}

	@Override
	public void onBannerVisibilityChange(boolean bShouldShow) {
		
	}

	@Override
	public void adBannerViewToAdLayout(){
	}

	@Override
	public void cacheInterstitial(String placementName) {
        // Returns silently when caching is disabled. The missing-activity check comes before the
        // initialised check, so it is the one logged when both apply.
        if(!isCachingEnabled()) return;

        Activity act = NMALib.getMainActivity();
        if (act == null) {
            NMALib.Log.e(DEBUG_TAG, "playhaven cacheInterstitial: failed to get main activity");
            return;
        }else if (m_bInitialised==false){
            NMALib.Log.w(DEBUG_TAG, "PlayHaven cacheInterstitial failed for placement: "+placementName+". Reason: AdManagerLib Main activity was not set up");
            return;
        }
        NMALib.Log.d(DEBUG_TAG, "Caching Playhaven Interstitial.Placement: " + placementName);

        com.playhaven.android.Placement placement = new com.playhaven.android.Placement(placementName);
		placement.setListener(placementListener);
		// Unlike launchInterstitial, this preloads with the activity itself rather than its
		// application context.
		placement.preload(act);
		
	}

	@Override
	public void cacheMoreGames(String placementName) {
		cacheInterstitial(placementName);
	}

	/**
	 * Offer walls and rewarded videos are not offered through PlayHaven, so both calls do nothing.
	 */
	@Override
	public void launchOfferWall(Activity activity, String placementName,
			String juiceId, boolean claimAvailaible) {
		// Not Supported
	}

	@Override
	public void launchRewardedVideo(Activity activity, String placementName,
			String juiceId, boolean claimAvailaible) {
		// Not Supported
	}

	@Override
	public void onBackPressed() {
	}
}
