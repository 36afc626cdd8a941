package com.zenlelor.ads;

import com.playhaven.android.data.Reward;

import java.util.ArrayList;
import java.util.Map;

/**
 * What NMALib tells the game: ad display, failure and dismissal, the loaded placements and
 * offer wall rewards.
 */
public interface NMALibDelegate {
	void onOfferWallNotConfigured();
	void onInterstitialFailed(String id, String reason);
	void onInterstitialDisplay(String id);
	void onInterstitialDismissedWithReward(String claimSignature, ArrayList<Reward> rewardData);
	void onInterstitialDismiss(String id);
	void onConfigurationListLoaded(Map<String, Placement> placementMap, Placement defaultPlacement);
	void onRewardReceived(double amount, boolean bVerified);
}
