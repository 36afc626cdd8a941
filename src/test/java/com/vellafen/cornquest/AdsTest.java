/*
 * Robolectric tests of the ad flow, from the game's main activity and renderer through NMALib to
 * the FullScreen ad activity. Each test starts from a launched game. Helpers take the next
 * activity started for result, run and tap the ad, and hand its result back through
 * main.onActivityResult. Others cycle pause and resume, move the main looper's clock and drop the
 * network.
 */
package com.vellafen.cornquest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fyber.Fyber;
import com.playhaven.android.view.FullScreen;
import com.playhaven.android.view.PlayHavenView;
import com.vellafen.host.Engine;
import com.vellafen.host.GameHost;
import com.zenlelor.ads.NMALib;
import com.zenlelor.namcoworks.main;
import com.zenlelor.namcoworks.mainRenderer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class AdsTest extends GameCase {
	ActivityController<main> controller;
	main game;

	@Before
	public void launch() {
		controller = GameHost.launch();
		game = controller.get();
	}

	IntentForResult nextAd() {
		// Null when nothing more was started, which the tests use to assert that no ad launched.
		return shadowOf(game).getNextStartedActivityForResult();
	}

	String tag(IntentForResult ad) {
		assertEquals(FullScreen.class.getName(), ad.intent.getComponent().getClassName());
		return ad.intent.getStringExtra("placementTag");
	}

	/** Runs the full-screen ad, taps it and hands its result back through main. */
	void closeAd(IntentForResult ad) {
		Activity screen = Robolectric.buildActivity(FullScreen.class, ad.intent).setup().get();
		((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0).performClick();
		assertTrue(screen.isFinishing());
		game.onActivityResult(ad.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	void pauseResume() {
		controller.pause().resume();
		game.onWindowFocusChanged(true);
	}

	/** Robolectric's clock starts near 0: didResumeFromPlayHaven counts from a dismissal at 0. */
	void later(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	void offline() {
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void interstitialDismissOpensResumeWindow() throws Exception {
		mainRenderer.JLaunch_AdManager("on_resume");
		IntentForResult ad = nextAd();
		assertEquals("on_resume", tag(ad));
		// While the ad is up, the on-screen flag blocks another launch; closing it clears the
		// flag.
		assertFalse(NMALib.canLaunchAd());
		closeAd(ad);
		assertTrue(NMALib.canLaunchAd());
		game.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// A back key after the dismissal counts as resuming from the ad at once, and no longer
		// does 2000 ms of looper time later.
		assertTrue(main.didResumeFromPlayHaven());
		later(2000);
		assertFalse(main.didResumeFromPlayHaven());
	}

	@Test
	public void notReadyRetriesOnceWithDefaultPlacement() throws Exception {
		mainRenderer.JLaunch_AdManager("more_games");
		IntentForResult first = nextAd();
		mainRenderer.JLaunch_AdManager("more_games");
		// The second launch starts nothing while the first ad is up.
		assertNull(nextAd());
		closeAd(first);
		// Thread.sleep waits in real time, not on the looper clock; afterwards exactly one retry,
		// with the on_resume placement, is started.
		Thread.sleep(700);
		idle();
		assertEquals("on_resume", tag(nextAd()));
		assertNull(nextAd());
	}

	@Test
	public void laterResumeLaunchesOnResumeButNotAfterDismissal() {
		GameHost.surface(game);
		later(2000);
		pauseResume();
		// The first resume after surfacing starts no ad; the second does.
		assertNull(nextAd());
		pauseResume();
		IntentForResult ad = nextAd();
		assertEquals("on_resume", tag(ad));
		closeAd(ad);
		game.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		pauseResume();
		// A resume shortly after a dismissal starts no ad; 2000 ms later one starts again.
		assertNull(nextAd());
		later(2000);
		pauseResume();
		assertEquals("on_resume", tag(nextAd()));
	}

	@Test
	public void backDuringAdGoesToChartboostAndKeyUpClearsFlag() throws Exception {
		GameHost.surface(game);
		mainRenderer.JLaunch_AdManager("on_resume");
		Engine.calls.clear();
		// While the ad loads, the back key-down is not consumed and the key-up is; the key-up
		// clears m_bPHLoadingAd without any call into the engine.
		assertFalse(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(game.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertEquals(false, get(main.class, "m_bPHLoadingAd"));
		assertTrue(Engine.calls.isEmpty());
	}

	@Test
	public void failedOrSelfClosedAdReportsFailure() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		// The failures are checked in System.out, so the test captures it and restores the old
		// stream in finally.
		System.setOut(new PrintStream(out, true));
		try {
			offline();
			mainRenderer.JLaunch_AdManager("on_resume");
			// Offline, the launch fails with no connection and leaves launches allowed.
			assertTrue(NMALib.canLaunchAd());
			Intent selfClose = new Intent().putExtra("placementTag", "on_resume")
					.putExtra("dismissType", PlayHavenView.DismissType.SelfClose);
			// A SelfClose dismiss type in the result is reported as a failure too.
			game.onActivityResult(nextAd().requestCode, Activity.RESULT_OK, selfClose);
		} finally {
			System.setOut(old);
		}
		assertTrue(out.toString().contains("onInterstitialFailed:No connection"));
		assertTrue(out.toString().contains("onInterstitialFailed:The view closed itself due to some error"));
	}

	@Test
	public void moreGamesOnGooglePlayAndSamsung() throws Exception {
		for (NMALib.Store store : new NMALib.Store[] { NMALib.Store.GOOGLE_PLAY, NMALib.Store.SAMSUNG }) {
			set(main.class, "s_StoreType", store);
			main.launchMNG();
			IntentForResult ad = nextAd();
			assertEquals("more_games", tag(ad));
			closeAd(ad);
		}
	}

	@Test
	public void offerWallAndRewards() {
		int launches = Fyber.s_nOfferWallLaunches;
		main.launchFyberMng();
		assertEquals(launches + 1, Fyber.s_nOfferWallLaunches);
		assertTrue(main.s_bLaunchedOfferWall);
		Fyber.earn("Powerups", 5);
		controller.pause().stop().restart().start();
		Fyber.earn("Powerups", 3);
		controller.stop().restart().start();
		// Only the 5 earned before the first restart is counted, and reading clears it, so the
		// second read gives 0.
		assertEquals(5, main.getPowerUpsReward());
		assertEquals(0, main.getPowerUpsReward());
	}

	@Test
	public void bannersOnSamsungReachNMALib() throws Exception {
		// launch runs again with store set to Samsung; banners then start hidden.
		store = NMALib.Store.SAMSUNG;
		launch();
		assertEquals(false, get(NMALib.class, "s_bBannersVisible"));
		main.JSetBannerVisible(true);
		assertEquals(true, get(NMALib.class, "s_bBannersVisible"));
		set(NMALib.class, "s_bBannersVisible", false);
		// With the flag forced to false, asking main for visible again does not reach NMALib, so
		// the flag stays false.
		main.JSetBannerVisible(true);
		assertEquals(false, get(NMALib.class, "s_bBannersVisible"));
		main.JSetBannerAlign(Gravity.BOTTOM);
		assertEquals(Gravity.BOTTOM, get(NMALib.class, "s_nBannerAlign"));
	}

	@Test
	public void localInterstitialOnSamsungWithoutConnection() throws Exception {
		store = NMALib.Store.SAMSUNG;
		launch();
		try {
			offline();
			RelativeLayout rl = game.findViewById(4322);
			int children = rl.getChildCount();
			mainRenderer.JLaunch_AdManager("on_resume");
			// Offline on Samsung no ad activity starts; an ImageView is added as the layout's last
			// child, and tapping it removes it, records a dismissal time and allows launches
			// again.
			assertNull(nextAd());
			View ad = rl.getChildAt(children);
			assertNotNull(((ImageView) ad).getDrawable());
			ad.performClick();
			assertEquals(children, rl.getChildCount());
			assertNotEquals(0L, get(main.class, "m_nLastPHDismissTime"));
			assertTrue(NMALib.canLaunchAd());
		} finally {
			// NMALib's state is static, so local interstitials are switched off again for the
			// tests that follow.
			NMALib.setLocalInterstitialsEnabled(false);
		}
	}
}
