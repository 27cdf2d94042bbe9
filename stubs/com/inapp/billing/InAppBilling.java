/*
 * Stand-in for the app store's in-app billing service, which is not rebuilt here. It takes no
 * payment: every purchase answers unpaid, unless a test's own call to setAnswersPaid(true) makes
 * it answer paid, with a new purchase token and the time of the purchase.
 */
package com.inapp.billing;

import android.app.Activity;
import android.util.Log;

import java.util.UUID;

public final class InAppBilling {

	private static final String TAG = "InAppBilling";

	/** A paid purchase. */
	public static final class Purchase {
		public final String sku;
		public final String token;
		public final long purchaseTime;

		Purchase(String sku, String token, long purchaseTime) {
			this.sku = sku;
			this.token = token;
			this.purchaseTime = purchaseTime;
		}
	}

	public interface PurchaseListener {
		/** purchase is null when the purchase was not paid. */
		void onPurchaseFinished(String sku, Purchase purchase);
	}

	private static boolean answersPaid;

	/** For tests only. */
	public static void setAnswersPaid(boolean paid) {
		answersPaid = paid;
	}

	public static void purchase(Activity activity, String sku, PurchaseListener listener) {
		Purchase purchase = answersPaid ? new Purchase(sku, UUID.randomUUID().toString(), System.currentTimeMillis()) : null;
		Log.i(TAG, "purchase(" + sku + "): " + (purchase == null ? "unpaid" : "paid"));
		listener.onPurchaseFinished(sku, purchase);
	}
}
