package com.zenlelor.namcoworks;

import android.content.Intent;
import android.util.Log;
import android.widget.RelativeLayout;

import com.store.billing.BillingService;

/**
 * Bridge between the game and the store's billing service. onCreate (posted to the main thread by
 * main.InitIAPManager) connects; until then the lifecycle calls have no connection to act on.
 */
public class IAPManagerCQ
{
	private static final String TAG = "IAPManagerCQ";
	private static final String NETWORK_ERROR = "NetworkError";
	private static BillingService s_Billing = null;

	public static native void ProductsOwned(String[] productIds);
	public static native void PurchaseFailed(String reason);

	public static void onCreate(main m)
	{
		Log.d(TAG, "onCreate()");
		s_Billing = new BillingService(m);
		s_Billing.connect();
	}

	/** The billing connection needs no view and no start. */
	public static void onStart(RelativeLayout layout)
	{
	}

	public static void onPause()
	{
	}

	public static void onResume()
	{
	}

	public static void onDestroy()
	{
		if (s_Billing != null)
		{
			s_Billing.disconnect();
			s_Billing = null;
		}
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (s_Billing != null)
		{
			s_Billing.handleActivityResult(requestCode, resultCode, data);
		}
	}

	/** Tells the engine which products the player owns; before onCreate there is no one to ask. */
	public static void checkProductsState()
	{
		if (s_Billing == null)
		{
			Log.e(TAG, "checkProductsState before onCreate");
			return;
		}
		ProductsOwned(s_Billing.getOwnedProducts());
	}

	public static void callIAPWithNetworkError()
	{
		PurchaseFailed(NETWORK_ERROR);
	}
}
