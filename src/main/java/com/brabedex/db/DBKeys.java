package com.brabedex.db;

/**
 * Keys of the values stored for each slot of a subscription's transactions.
 */
final class DBKeys {

	static String getKeyForPurchaseToken(String subscriptionSku, int slot) {
		return "purchase_token_" + subscriptionSku + "_" + slot;
	}

	static String getKeyForSubscriptionTransactionStartTime(String subscriptionSku, int slot) {
		return "transaction_start_time_" + subscriptionSku + "_" + slot;
	}

	static String getKeyForSubscriptionTransactionEndTime(String subscriptionSku, int slot) {
		return "transaction_end_time_" + subscriptionSku + "_" + slot;
	}
}
