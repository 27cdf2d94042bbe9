/*
 * A subscription offer, printed for logs as, e.g., "s3(3 months, 2.99)".
 */
package com.brabedex.model;

public class Subscription {
	public String id;
	public String subscriptionid;
	public String months;
	public String price;

	@Override
	public String toString() {
		return subscriptionid + "(" + months + " months, " + price + ")";
	}
}
