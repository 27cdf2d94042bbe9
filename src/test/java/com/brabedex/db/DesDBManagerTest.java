/*
 * Exercises DesDBManager's stored user id, product-id list, subscription ids and subscription
 * transactions, all kept in shared preferences that setUp binds before each test. Tests save
 * values and read them back. They cover an empty user id counting as signed out, duplicate
 * subscription ids being dropped, a transaction with a matching token replacing its earlier slot,
 * and a time checked against stored transaction ranges. They also check that clearing removes
 * these values while another store keeps its own.
 */
package com.brabedex.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brabedex.model.MySubscriptionTransactionInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DesDBManagerTest {

	/**
	 * A time in seconds. Transactions below store it times 1000, so stored timestamps are in
	 * milliseconds while the lookup takes seconds.
	 */
	private static final long NOW = 1_700_000_000L;

	@Before
	public void setUp() {
		DBSaveManager.initializeSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private static MySubscriptionTransactionInfo transaction(String sku, String token, long start, long end) {
		MySubscriptionTransactionInfo info = new MySubscriptionTransactionInfo();
		info.subscriptionSku = sku;
		info.transactionId = token;
		info.startingTimeStamp = start;
		info.endingTimeStamp = end;
		return info;
	}

	@Test
	public void desUserAndProductIdsAreKeptAndParsed() {
		// An empty id must count as signed out, not only a null one.
		DesDBManager.saveDesUserId("");
		assertFalse(DesDBManager.getIsUserSignedInToDES());
		DesDBManager.saveDesUserId("user-1");
		assertEquals("user-1", DesDBManager.getDesUserId());
		assertTrue(DesDBManager.getIsUserSignedInToDES());

		DesDBManager.saveDesProductIdsCSV("[\"1\",\"2\"]");
		assertArrayEquals(new String[] { "1", "2" }, DesDBManager.getDesProductIds(DesDBManager.getDesProductIdsCSV()));
		// A null CSV gives an empty array, not null.
		assertEquals(0, DesDBManager.getDesProductIds(null).length);
	}

	@Test
	public void subscriptionPurchaseIdsAreListedOnce() {
		DesDBManager.saveSubscriptionPurchaseId("monthly");
		DesDBManager.saveSubscriptionPurchaseId("yearly");
		// The repeated "monthly" adds nothing, and the order of first saves is kept.
		DesDBManager.saveSubscriptionPurchaseId("monthly");
		assertEquals(Arrays.asList("monthly", "yearly"), DesDBManager.getSubscriptionPurchaseIds());
	}

	@Test
	public void transactionsAreAppendedUpdatedInTheirSlotAndCleaned() {
		// Tokens match after trimming whitespace and ignoring case, so " token-1\n\t" and
		// "TOKEN-1" are one transaction. The third save therefore replaces slot 0, keeping its own
		// token text and its new end of 9000, and the list holds two entries.
		DesDBManager.saveSubscriptionTransactionInfo(transaction("monthly", " token-1\n\t", 1000, 2000));
		DesDBManager.saveSubscriptionTransactionInfo(transaction("monthly", "token-2", 3000, 4000));
		DesDBManager.saveSubscriptionTransactionInfo(transaction("monthly", "TOKEN-1", 1000, 9000));

		List<MySubscriptionTransactionInfo> stored = DesDBManager.getAllTransactionsOfSubscriptionWithSku("monthly");
		assertEquals(2, stored.size());
		assertEquals("TOKEN-1", stored.get(0).transactionId);
		assertEquals(9000, stored.get(0).endingTimeStamp);
		assertEquals("token-2", stored.get(1).transactionId);
		assertEquals(4000, stored.get(1).endingTimeStamp);
	}

	@Test
	public void aTimeCountsInsideAStoredTransactionOrAfterAnOpenEndedStart() {
		DesDBManager.saveSubscriptionPurchaseId("monthly");
		// The range is NOW*1000 to (NOW+100)*1000 ms. NOW+50 s is inside, while NOW+101 and NOW-1
		// fall past each end.
		DesDBManager.saveSubscriptionTransactionInfo(transaction("monthly", "t", NOW * 1000, (NOW + 100) * 1000));
		assertTrue(DesDBManager.getIsWithInAnySubscriptionTransactionTimeStamp(NOW + 50));
		assertFalse(DesDBManager.getIsWithInAnySubscriptionTransactionTimeStamp(NOW + 101));
		assertFalse(DesDBManager.getIsWithInAnySubscriptionTransactionTimeStamp(NOW - 1));

		DesDBManager.saveSubscriptionPurchaseId("lifetime");
		// An end of 3333 ms lies before the start, and the test expects such a transaction to be
		// open-ended, so NOW plus a million seconds still counts.
		DesDBManager.saveSubscriptionTransactionInfo(transaction("lifetime", "l", NOW * 1000, 3333));
		assertTrue(DesDBManager.getIsWithInAnySubscriptionTransactionTimeStamp(NOW + 1_000_000));
	}

	@Test
	public void clearDesDBRemovesEveryDesValue() {
		DesDBManager.saveDesUserId("user-1");
		DesDBManager.saveSubscriptionPurchaseId("monthly");
		DesDBManager.saveSubscriptionTransactionInfo(transaction("monthly", "t", 1000, 2000));
		// A value in GeneralDAO's store, there to show that clearDesDB leaves other stores alone.
		GeneralDAO.saveIsTablet(true);

		DesDBManager.clearDesDB();

		// After clearing, the getters give null rather than empty values.
		assertNull(DesDBManager.getDesUserId());
		assertNull(DesDBManager.getSubscriptionPurchaseIds());
		assertNull(DesDBManager.getAllTransactionsOfSubscriptionWithSku("monthly"));
		assertTrue("other stores keep their values", GeneralDAO.getIsTablet());
	}
}
