// Stand-in for the app stores' in-app billing services (one serves every store): only the members
// IAPManagerCQ calls. Owned products are kept on the device (SharedPreferences); nothing is owned
// until a test's own call to grant records a product.
package com.store.billing;

import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

public class BillingService
{
	private static final String PREFS = "store_billing";
	private static final String OWNED = "owned";
	private final Context m_Context;
	private boolean m_bConnected = false;

	public BillingService(Context context)
	{
		m_Context = context.getApplicationContext();
	}

	public void connect()
	{
		m_bConnected = true;
		System.out.println("billing: connected");
	}

	public void disconnect()
	{
		m_bConnected = false;
		System.out.println("billing: disconnected");
	}

	public String[] getOwnedProducts()
	{
		if (!m_bConnected)
			throw new IllegalStateException("billing service not connected");
		Set<String> owned = new TreeSet<String>(m_Context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getStringSet(OWNED, new HashSet<String>()));
		return owned.toArray(new String[0]);
	}

	/** No purchase is ever started through this stand-in, so no result is one of its own. */
	public void handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		System.out.println("billing: result " + requestCode + "/" + resultCode + " ignored, no purchase pending");
	}

	/** For tests only: records a product as owned on this device. */
	public static void grant(Context context, String productId)
	{
		Set<String> owned = new HashSet<String>(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getStringSet(OWNED, new HashSet<String>()));
		owned.add(productId);
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putStringSet(OWNED, owned).commit();
	}
}
