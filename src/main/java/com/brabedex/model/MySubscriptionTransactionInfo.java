package com.brabedex.model;

/**
 * One purchase of a subscription: its SKU, the store's token and its start and end in ms.
 */
public class MySubscriptionTransactionInfo {
	public String subscriptionSku;
	public String transactionId;
	public long startingTimeStamp;
	public long endingTimeStamp;

	@Override
	public String toString() {
		return subscriptionSku + ":" + transactionId + "[" + startingTimeStamp + "," + endingTimeStamp + "]";
	}
}
