/*
 * Checks, against the app's shared preferences under Robolectric, which issues CommonUtil treats
 * as owned. The one test builds ownership step by step, first nothing stored, then a product-id
 * list, then a recorded purchase, then a subscription that has already ended. Each assertion
 * depends on what the earlier steps saved, so their order matters.
 */
package com.brabedex.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brabedex.db.DBSaveManager;
import com.brabedex.db.DesDBManager;
import com.brabedex.db.IssueDAO;
import com.brabedex.model.Issue;
import com.brabedex.model.MySubscriptionTransactionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

	private static Issue issue(String id) {
		Issue issue = new Issue();
		issue.id = id;
		return issue;
	}

	@Test
	public void anIssueIsOwnedThroughItsPurchaseADesProductOrACurrentSubscriptionOnly() {
		// Preferences must be bound to the application before any DesDBManager or IssueDAO call
		// stores values.
		DBSaveManager.initializeSharedPreferences(RuntimeEnvironment.getApplication());
		assertFalse(CommonUtil.isIssuePurchasedOrIsPcdOrDesProduct(issue("7")));

		// The id list is JSON text. Issue "7" is in it and "8" is not.
		DesDBManager.saveDesProductIdsCSV("[\"7\"]");
		assertTrue(CommonUtil.isIssuePurchasedOrIsPcdOrDesProduct(issue("7")));
		assertFalse(CommonUtil.isIssuePurchasedOrIsPcdOrDesProduct(issue("8")));

		IssueDAO.saveIssuePurchased("8");
		assertTrue(CommonUtil.isIssuePurchasedOrIsPcdOrDesProduct(issue("8")));

		MySubscriptionTransactionInfo expired = new MySubscriptionTransactionInfo();
		expired.subscriptionSku = "monthly";
		expired.transactionId = "t";
		// Start and end both lie in the past, 2,000 and 1,000 seconds ago in milliseconds, so no
		// current time is covered. Issue "9", neither listed nor purchased, stays unowned.
		expired.startingTimeStamp = System.currentTimeMillis() - 2_000_000;
		expired.endingTimeStamp = System.currentTimeMillis() - 1_000_000;
		DesDBManager.saveSubscriptionPurchaseId("monthly");
		DesDBManager.saveSubscriptionTransactionInfo(expired);
		assertFalse(CommonUtil.isIssuePurchasedOrIsPcdOrDesProduct(issue("9")));
		assertFalse(CommonUtil.isPromoDownloadAvailable(RuntimeEnvironment.getApplication()));
	}
}
