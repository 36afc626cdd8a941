/*
 * Checks the events main sends to Flurry, read back from FlurryAgent.lastEvent. One test covers
 * how parameter arrays become an event. The other covers when the Version event is sent: only when
 * online, and once for each version code.
 */
package com.vellafen.cornquest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.flurry.android.FlurryAgent;
import com.vellafen.host.GameHost;
import com.zenlelor.namcoworks.main;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

public class FlurryTest extends GameCase {
	@Test
	public void eventKeepsFirstCountPairsLastValueWins() {
		GameHost.launch();
		// Only the first 3 pairs are read (a=1, b=2, a=3). The repeated key a keeps its last
		// value, 3, and c=4 lies beyond the count and is dropped.
		main.logEventWithParameters("Level", new String[] { "a", "b", "a", "c" }, new String[] { "1", "2", "3", "4" }, 3);
		assertEquals("Level {a=3, b=2}", FlurryAgent.lastEvent);
	}

	@Test
	public void versionOncePerVersionCodeAndOnlyOnline() {
		Context ctx = RuntimeEnvironment.getApplication();
		ConnectivityManager conn = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		ShadowConnectivityManager cm = shadowOf(conn);
		NetworkInfo net = conn.getActiveNetworkInfo();
		// An offline launch logs nothing. The next online launch still sends Version, so the
		// offline launch did not record it as sent.
		cm.setActiveNetworkInfo(null);
		FlurryAgent.lastEvent = null;
		GameHost.launch();
		assertNull(FlurryAgent.lastEvent);

		cm.setActiveNetworkInfo(net);
		GameHost.launch();
		assertEquals("Version {Store=GooglePlay, VersionCode=Version Code 1GooglePlay, VersionName=Version Name 1.0GooglePlay}", FlurryAgent.lastEvent);
		FlurryAgent.lastEvent = null;
		// Launching again with the same version code sends nothing.
		GameHost.launch();
		assertNull(FlurryAgent.lastEvent);

		PackageInfo info = shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName());
		// A new version code makes the next launch report the version again.
		info.versionCode = 2;
		info.versionName = "2.0";
		GameHost.launch();
		assertEquals("Version {Store=GooglePlay, VersionCode=Version Code 2GooglePlay, VersionName=Version Name 2.0GooglePlay}", FlurryAgent.lastEvent);
	}
}
