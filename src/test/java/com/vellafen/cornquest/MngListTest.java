/*
 * Tests the game-list activity on the Amazon store. main.launchMNG sets a request, and the next
 * rendered frame turns it into one started MNGListActivity. Picking an item opens its link, and
 * restarting the game brings an existing list forward. Before each test, s_instance is cleared,
 * main is launched with the store set to AMAZON, and its surface is created.
 */
package com.vellafen.cornquest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.vellafen.host.GameHost;
import com.zenlelor.ads.NMALib;
import com.zenlelor.mnglist.MNGListActivity;
import com.zenlelor.namcoworks.main;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MngListTest extends GameCase {
	ActivityController<main> game;

	@Before
	public void amazon() throws Exception {
		set(MNGListActivity.class, "s_instance", null);
		store = NMALib.Store.AMAZON;
		game = GameHost.launch();
		GameHost.surface(game.get());
	}

	/**
	 * Skips other started activities and returns the next intent aimed at MNGListActivity, or null
	 * once none is left.
	 */
	Intent nextList() {
		Intent i;
		while ((i = shadowOf(game.get()).getNextStartedActivity()) != null) {
			if (MNGListActivity.class.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName()))
				return i;
		}
		return null;
	}

	@Test
	public void launchAndFrameStartListOnce() {
		main.launchMNG();
		GameHost.frames(game.get(), 1);
		assertNotNull(nextList());
		// Once the frame has started the list, the request flag is cleared.
		assertFalse(main.s_bLaunchMNGActivity);
		main.launchMNG();
		// A second request then starts no further list, and the flag stays clear.
		GameHost.frames(game.get(), 2);
		assertNull(nextList());
		assertFalse(main.s_bLaunchMNGActivity);
	}

	@Test
	public void pickOpensLinkAndBackCloses() {
		main.launchMNG();
		GameHost.frames(game.get(), 1);
		ActivityController<MNGListActivity> c = Robolectric.buildActivity(MNGListActivity.class, nextList()).setup();
		MNGListActivity list = c.get();
		assertSame(list, MNGListActivity.s_instance);
		// Clicking item 1 opens that game's link as a VIEW intent.
		shadowOf((ListView) shadowOf(list).getContentView()).performItemClick(1);
		Intent view = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://example.com/YOUR_GAME_LINK_2", view.getDataString());
		list.onBackPressed();
		assertTrue(list.isFinishing());
		// Destroying the list clears s_instance and the running flag.
		c.pause().stop().destroy();
		assertNull(MNGListActivity.s_instance);
		assertFalse(MNGListActivity.m_bMNGIsRunning);
	}

	@Test
	public void onStartReordersExistingList() {
		Robolectric.buildActivity(MNGListActivity.class).setup();
		// When main is restarted while a list exists, it sends the list intent again with
		// REORDER_TO_FRONT, bringing that list forward.
		game.pause().stop().restart();
		Intent i = nextList();
		assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
	}
}
