/*
 * Checks main's in-app purchase hooks. The tests cover when the billing connection is made, which
 * products are reported as owned, and the offer wall's failure when offline. The connection is
 * read from IAPManagerCQ.s_Billing through reflection, and results from the last entry in
 * Engine.calls.
 */
package com.vellafen.cornquest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.store.billing.BillingService;
import com.vellafen.host.Engine;
import com.vellafen.host.GameHost;
import com.zenlelor.namcoworks.IAPManagerCQ;
import com.zenlelor.namcoworks.main;

import org.junit.Before;
import org.junit.Test;

public class IapTest extends GameCase {
	@Before
	public void unconnected() throws Exception {
		set(IAPManagerCQ.class, "s_Billing", null);
	}

	static String last() {
		// The latest engine call; this throws an index error if no call was recorded.
		return Engine.calls.get(Engine.calls.size() - 1);
	}

	@Test
	public void initConnectsOnMainThreadOnlyOnceMainExists() throws Exception {
		set(main.class, "instance", null);
		// With no main instance, no connection is made, and checkProductsState reports nothing.
		main.InitIAPManager();
		idle();
		assertNull(get(IAPManagerCQ.class, "s_Billing"));
		main.checkProductsState();
		assertFalse(Engine.calls.toString().contains("ProductsOwned"));

		GameHost.launch();
		main.InitIAPManager();
		// After launch, the connection exists only once the main looper runs.
		assertNull(get(IAPManagerCQ.class, "s_Billing"));
		idle();
		assertNotNull(get(IAPManagerCQ.class, "s_Billing"));
	}

	@Test
	public void productsStateNothingOwnedUntilGranted() {
		main game = GameHost.launch().get();
		main.InitIAPManager();
		idle();
		main.checkProductsState();
		assertEquals("ProductsOwned([])", last());
		// After grant the product counts as bought, so the next check lists it.
		BillingService.grant(game, "YOUR_PRODUCT_ID");
		main.checkProductsState();
		assertEquals("ProductsOwned([YOUR_PRODUCT_ID])", last());
	}

	@Test
	public void offerWallWithoutNetworkIsNetworkError() {
		main game = GameHost.launch().get();
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Offline, the offer wall reports a network error and is not marked as launched.
		main.launchFyberMng();
		assertEquals("PurchaseFailed(NetworkError)", last());
		assertFalse(main.s_bLaunchedOfferWall);
	}
}
