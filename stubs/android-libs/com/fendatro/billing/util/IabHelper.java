// Stand-in for the in-app billing v3 sample helper IabHelper (with the non-stock forms IAB.java calls), written from IAB.java and Play/Topup_IAB.java; no store here, it answers unpaid.
package com.fendatro.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class IabHelper {
	/* false: every purchase flow fails. Only tests set it true, so a purchase flow is paid */
	public static boolean m_bPaid = false;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnConsumeMultiFinishedListener {
		void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	private Handler m_handler = new Handler(Looper.getMainLooper());

	/* nothing is signed or bound here, so the arguments are not kept */
	public IabHelper(Context ctx, String base64PublicKey, boolean bFlag) {
	}

	public void enableDebugLogging(boolean enable, String tag) {
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		m_handler.post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(new IabResult(IabResult.RESULT_OK, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		queryInventoryAsync(false, null, listener);
	}

	/* the inventory holds no purchase and no SKU details */
	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final QueryInventoryFinishedListener listener) {
		m_handler.post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(IabResult.RESULT_OK, "Inventory refresh successful."), new Inventory());
			}
		});
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		m_handler.post(new Runnable() {
			public void run() {
				listener.onConsumeFinished(purchase, new IabResult(IabResult.RESULT_OK, "Successful consume of sku " + purchase.getSku()));
			}
		});
	}

	public void consumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener) {
		m_handler.post(new Runnable() {
			public void run() {
				List<IabResult> results = new ArrayList<IabResult>();
				for (Purchase purchase : purchases) {
					results.add(new IabResult(IabResult.RESULT_OK, "Successful consume of sku " + purchase.getSku()));
				}
				listener.onConsumeMultiFinished(purchases, results);
			}
		});
	}

	/* unpaid: ends in failure; paid (tests only): a purchase of sku made now, carrying extraData as payload */
	public void launchPurchaseFlow(final Activity act, final String sku, int requestCode, final OnIabPurchaseFinishedListener listener, final String extraData) {
		m_handler.post(new Runnable() {
			public void run() {
				if (m_bPaid) {
					long iNow = System.currentTimeMillis();
					Purchase purchase = new Purchase(String.valueOf(iNow), act.getPackageName(), sku, iNow, extraData);
					listener.onIabPurchaseFinished(new IabResult(IabResult.RESULT_OK, "Success"), purchase);
				} else {
					listener.onIabPurchaseFinished(new IabResult(IabResult.RESULT_ERROR, "No store here: the purchase is not paid."), null);
				}
			}
		});
	}

	/* no store activity is started here, so no result is ours */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public boolean handleActivityResult(int resultCode, Intent data) {
		return false;
	}

	/* nothing bound to release */
	public void dispose() {
	}
}
