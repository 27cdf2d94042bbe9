/*
 * Keeps DES sign-in and subscription data in the key-value store behind DesDAO, using a fixed key
 * per value. It holds the user id, a product id CSV, a pair of per-issue flags and per-SKU
 * subscription transactions. Each SKU's transactions live under a count key plus 1-based slot keys
 * for token, start and end, and the SKUs themselves sit in a comma-terminated CSV under
 * "subscription_". The two time checks walk that CSV, rebuild each SKU's transaction list and test
 * a time in seconds against the stored millisecond values. The promo methods store nothing: savers
 * are empty, getters return fixed values, and the clear methods overwrite their keys with empty or
 * zero values.
 */
package com.brabedex.db;

import android.content.Context;

import com.brabedex.common.CommonUtil;
import com.brabedex.log.LogHelper;
import com.brabedex.model.MySubscriptionTransactionInfo;

import java.util.ArrayList;
import java.util.Arrays;

public class DesDBManager {

	private static final String TAG = DesDBManager.class.getSimpleName();

	/**
	 * Hands the Context to DesDAO's preference setup; every other method here reads or writes
	 * through DesDAO.
	 */
	public static void init(Context context) {
		DesDAO.initializeSharedPreferences(context);
	}

	public static final void saveDesUserId(String desUserId) {
		// A null or empty id is ignored, so an id saved earlier stays in place rather than being
		// wiped.
		if (!CommonUtil.isEmptyString(desUserId)) {
			DesDAO.saveString("des_user_id", desUserId);
		}
	}

	public static final String getDesUserId() {
		// Returns null when no id was ever saved, which getIsUserSignedInToDES treats as signed
		// out.
		return DesDAO.fetchString("des_user_id", null);
	}

	// Promo codes are no longer stored.
	public static final void savePromoCode(String promocode) {
	}

	public static final void clearPromoCode() {
		DesDAO.saveString("promo_code", "");
	}

	/**
	 * Returns null whatever is stored under the promo code key.
	 */
	public static final String getPromoCode() {
		return null;
	}

	// The promo issue count is no longer stored.
	public static final void saveMaxPromoIssueCount(int max) {
	}

	public static final void clearMaxPromoIssueCount() {
		DesDAO.saveInt("PROMO_CODE_MAX_ISSUE_COUNT", 0);
	}

	public static final int getMaxPromoIssueCount() {
		return 0;
	}

	// Promo issues are no longer stored.
	public static final void savePromoIssuesCSV(String promoIssuescsv) {
	}

	public static final void addPromoIssue(String issueId) {
		if (CommonUtil.isEmptyString(issueId)) {
			return;
		}
	}

	public static final void clearPromoIssuesCSV() {
		DesDAO.saveString("PROMO_CODE_ISSUE_IDS", "");
	}

	public static final String getPromoIssuesCSV() {
		return "";
	}

	/**
	 * Turns a JSON-style array string into ids by dropping brackets and quotes and splitting on
	 * commas. For example ["12","34"] becomes 12,34 and then {"12","34"}; spaces are kept, so
	 * ["a", "b"] gives "a" and " b". A null or empty input returns null.
	 */
	public static String[] getPromoIssueIds(String product) {
		if (CommonUtil.isEmptyString(product)) {
			product = "";
		}
		LogHelper.handleLog(4, TAG, "getPromoIssueIds(),product:" + product);
		if (!CommonUtil.isEmptyString(product)) {
			product = product.replace("[", "");
			product = product.replace("]", "");
			product = product.replace("\"", "");
			String issuesId[] = product.split(",");
			return issuesId;
		}
		return null;
	}

	// The promo code subscription id is no longer stored.
	public static final void savePromoCodeSubscriptionId(
			String promoCodeSubscriptionId) {
	}

	public static final void clearPromoCodeSubscriptionId() {
		DesDAO.saveString("promo_code_subscription_id", "");
	}

	public static final String getPromoCodeSubscriptionId() {
		return null;
	}

	public static final boolean getIsUserSignedInToDES() {
		// Signed in means only that a non-empty user id is stored.
		return !CommonUtil.isEmptyString(getDesUserId());
	}

	/**
	 * Empty CSVs are skipped, so a stored product list is never overwritten with nothing.
	 */
	public static final void saveDesProductIdsCSV(String desProductIdCSV) {
		if (!CommonUtil.isEmptyString(desProductIdCSV)) {
			DesDAO.saveString("des_sign_in_response_product_id",
					desProductIdCSV);
		}
	}

	public static final String getDesProductIdsCSV() {
		return DesDAO.fetchString("des_sign_in_response_product_id", null);
	}

	public static final void saveIssuePurchasedStateRegisteredWithDESServer(
			String issueId, boolean issuePurchasedStateRegisteredWithDESServer) {
		// The key is the prefix plus issueId, so each issue has its own flag; a null issueId
		// becomes the text "null" in the key.
		DesDAO.saveBoolean("is_des_tracked_for_issue_purchased_id_" + issueId,
				issuePurchasedStateRegisteredWithDESServer);
	}

	public static final boolean getIsIssuePurchasedStateRegisteredWithDESServer(
			String issueId) {
		// Defaults to false for an issue whose flag was never saved.
		return DesDAO.fetchBoolean("is_des_tracked_for_issue_purchased_id_"
				+ issueId, false);
	}

	public static final void saveIssueDownloadedStateRegisteredWithDESServer(
			String issueId,
			boolean issueDownloadedStateRegisteredWithDESServer) {
		DesDAO.saveBoolean("is_des_tracked_for_issue_downloaded_id_" + issueId,
				issueDownloadedStateRegisteredWithDESServer);
	}

	public static final boolean getIsIssueDownloadedStateRegisteredWithDESServer(
			String issueId) {
		return DesDAO.fetchBoolean("is_des_tracked_for_issue_downloaded_id_"
				+ issueId, false);
	}

	/**
	 * The stored CSV ends with a comma, and String.split drops trailing empty strings, so "a,b,"
	 * gives [a, b]. A CSV of only "," splits to an empty array and returns null here, as does a
	 * missing CSV.
	 */
	static ArrayList<String> getSubscriptionPurchaseIds() {
		String productCSV = DesDAO.fetchString("subscription_", null);

		if (!CommonUtil.isEmptyString(productCSV)) {
			String subIds[] = productCSV.split(",");
			if (subIds != null && subIds.length > 0) {
				ArrayList<String> subList = new ArrayList<String>(
						Arrays.asList(subIds));
				return subList;
			} else
				return null;
		}
		return null;
	}

	/**
	 * Appends subId plus a trailing comma to the SKU CSV that the time checks walk; empty ids are
	 * ignored.
	 */
	public static void saveSubscriptionPurchaseId(String subId) {
		LogHelper.handleLog(3, TAG, "setSubscriptionPurchaseIds(" + subId + ")");
		if (!CommonUtil.isEmptyString(subId)) {
			String productCSV = DesDAO.fetchString("subscription_", null);
			LogHelper.handleLog(3, TAG, "DES subscriptionSkuCSV:" + productCSV);
			if (CommonUtil.isEmptyString(productCSV)) {
				productCSV = subId + ",";
			} else if (productCSV.contains(subId)) {
				LogHelper.handleLog(3, TAG,
						"DES Subscription SKU is already present!");
				return;
			} else {
				productCSV = productCSV + subId + ",";
			}

			DesDAO.saveString("subscription_", productCSV);
		}
	}

	/**
	 * Returns the 1-based slot number used in the storage keys, or -1 when the SKU has no entry
	 * with this transaction id.
	 */
	static final int getIndexOfTransactionIdIfAlreadyExistInDB(
			MySubscriptionTransactionInfo stInfo) {
		LogHelper.handleLog(3, TAG,
				"getIndexOfTransactionIdIfAlreadyExistInDB():" + stInfo);
		ArrayList<MySubscriptionTransactionInfo> stInfoList = getAllTransactionsOfSubscriptionWithSku(stInfo.subscriptionSku);
		if (stInfoList != null && stInfoList.size() >= 1) {
			final int MAX_LIST_SIZE = stInfoList.size();
			for (int index = 0; index < MAX_LIST_SIZE; index++) {
				MySubscriptionTransactionInfo currentSTInfo = stInfoList
						.get(index);
				if (currentSTInfo != null) {
					// Both SKU and transaction id are compared ignoring case.
					if (currentSTInfo.subscriptionSku
							.equalsIgnoreCase(stInfo.subscriptionSku)
							&& currentSTInfo.transactionId
									.equalsIgnoreCase(stInfo.transactionId)) {
						// The list position is 0-based but slots start at 1, so the second entry
						// returns 2.
						return index + 1;
					}
				}
			}
		}
		return -1;
	}

	/**
	 * Rebuilds the list by reading slots 1 through the stored count; a slot with missing keys
	 * yields a null token and zero times. Returns null for an empty SKU or a count of 0.
	 */
	static final ArrayList<MySubscriptionTransactionInfo> getAllTransactionsOfSubscriptionWithSku(
			String subscriptionSku) {
		LogHelper.handleLog(3, TAG,
				"getAllTransactionsOfSubscriptionWithSku():" + subscriptionSku);
		if (CommonUtil.isEmptyString(subscriptionSku)) {
			return null;
		}
		ArrayList<MySubscriptionTransactionInfo> list = null;
		final int MAX_TRANS = getTotalNoOfTransactionsOfSubscription(subscriptionSku);
		if (MAX_TRANS > 0) {
			list = new ArrayList<MySubscriptionTransactionInfo>();
			for (int index = 1; index <= MAX_TRANS; index++) {
				MySubscriptionTransactionInfo sti = new MySubscriptionTransactionInfo();
				sti.subscriptionSku = subscriptionSku;
				sti.transactionId = DesDAO.fetchString(
						DBKeys.getKeyForPurchaseToken(subscriptionSku, index),
						null);
				sti.startingTimeStamp = DesDAO
						.fetchLong(
								DBKeys.getKeyForSubscriptionTransactionStartTime(
										subscriptionSku, index), 0);
				sti.endingTimeStamp = DesDAO
						.fetchLong(
								DBKeys.getKeyForSubscriptionTransactionEndTime(
										subscriptionSku, index), 0);
				list.add(sti);
			}
		}
		return list;
	}

	static final void saveTotalNoOfTransactionsOfSubscription(
			String subscriptionSku, int total) {
		// This count decides how many slots getAllTransactionsOfSubscriptionWithSku reads back.
		DesDAO.saveInt("total_transactions_of_subscription_"
				+ subscriptionSku, total);
	}

	static final int getTotalNoOfTransactionsOfSubscription(
			String subscriptionSku) {
		// Defaults to 0, so a SKU that was never saved reads as having no transactions.
		int totalTransactions = DesDAO.fetchInt(
				"total_transactions_of_subscription_"
						+ subscriptionSku, 0);
		return totalTransactions;
	}

	public static final void saveSubscriptionTransactionInfo(
			MySubscriptionTransactionInfo stInfo) {
		LogHelper.handleLog(3, TAG, "saveSubscriptionTransactionInfo():"
				+ stInfo);
		// Entries without a SKU or transaction id are dropped without a write.
		if (stInfo == null || CommonUtil.isEmptyString(stInfo.subscriptionSku)
				|| CommonUtil.isEmptyString(stInfo.transactionId)) {
			return;
		}
		// Normalizes the id on the caller's own object so the same token with stray whitespace
		// matches a stored entry; the cleaned id is what gets stored.
		stInfo.transactionId = stInfo.transactionId.trim();
		LogHelper.handleLog(3, TAG, "TransactionId Length-I:"
				+ stInfo.transactionId.length());
		stInfo.transactionId = stInfo.transactionId.replace("\n", "");
		stInfo.transactionId = stInfo.transactionId.replace("\r", "");
		stInfo.transactionId = stInfo.transactionId.replace("\t", "");
		LogHelper.handleLog(3, TAG,
				"TransactionId Length-II After removing new line/line feed/tabs:"
						+ stInfo.transactionId.length());
		ArrayList<MySubscriptionTransactionInfo> stInfoList = getAllTransactionsOfSubscriptionWithSku(stInfo.subscriptionSku);
		if (stInfoList == null) {
			stInfoList = new ArrayList<MySubscriptionTransactionInfo>();
		}
		int indexToUpdate = getIndexOfTransactionIdIfAlreadyExistInDB(stInfo);
		LogHelper.handleLog(3, TAG,
				"saveSubscriptionTransactionInfo(),indexToUpdate:"
						+ indexToUpdate);
		// An existing entry is overwritten in its own slot and the count stays the same.
		if (indexToUpdate >= 0) {
			DesDAO.saveString(DBKeys.getKeyForPurchaseToken(
					stInfo.subscriptionSku, indexToUpdate), stInfo.transactionId);
			DesDAO.saveLong(DBKeys.getKeyForSubscriptionTransactionStartTime(
					stInfo.subscriptionSku, indexToUpdate),
					stInfo.startingTimeStamp);
			DesDAO.saveLong(DBKeys.getKeyForSubscriptionTransactionEndTime(
					stInfo.subscriptionSku, indexToUpdate),
					stInfo.endingTimeStamp);
			return;
		}
		// A new entry goes last, so with three stored it lands in slot 4 and the count becomes 4.
		stInfoList.add(stInfo);
		saveTotalNoOfTransactionsOfSubscription(stInfo.subscriptionSku,
				stInfoList.size());
		final int MAX_LIST_SIZE = stInfoList.size();
		// Every slot from 1 to the new count is rewritten, not only the new one.
		for (int index = 1; index <= MAX_LIST_SIZE; index++) {
			MySubscriptionTransactionInfo currentSTInfo = stInfoList
					.get(index - 1);
			DesDAO.saveString(
					DBKeys.getKeyForPurchaseToken(currentSTInfo.subscriptionSku,
							index), currentSTInfo.transactionId);
			DesDAO.saveLong(
					DBKeys.getKeyForSubscriptionTransactionStartTime(
							currentSTInfo.subscriptionSku, index),
					currentSTInfo.startingTimeStamp);
			DesDAO.saveLong(DBKeys.getKeyForSubscriptionTransactionEndTime(
					currentSTInfo.subscriptionSku, index),
					currentSTInfo.endingTimeStamp);
		}

	}

	/**
	 * Checks whether the given time (in seconds) lies within any stored
	 * subscription transaction, or after the start of one that has no end
	 * time yet.
	 * 
	 * @param testTimeStamp
	 *            time in seconds
	 * @return true if a matching subscription transaction is found
	 */
	static boolean getIsDeviceCurrentTimeIsLesserThanSubscriptionEndTime(
			long testTimeStamp) {
		// Open-ended entries match any time at or after their start; other entries match any time
		// up to their end.
		LogHelper
				.handleLog(
						3,
						TAG,
						"getIsWithInAnySubscriptionTransactionTimeStamp(),testTimeStamp:"
								+ testTimeStamp);
		ArrayList<String> subscriptionIdList = getSubscriptionPurchaseIds();
		if (subscriptionIdList != null) {
			ArrayList<MySubscriptionTransactionInfo> stInfoList = null;
			for (String subscriptionSku : subscriptionIdList) {
				stInfoList = getAllTransactionsOfSubscriptionWithSku(subscriptionSku);
				LogHelper.handleLog(3, TAG, "transactionList:" + stInfoList);
				if (stInfoList != null) {
					for (MySubscriptionTransactionInfo stInfo : stInfoList) {
						LogHelper.handleLog(
								3,
								TAG,
								"For purchaseToken:" + stInfo.transactionId
										+ ",startTime:"
										+ stInfo.startingTimeStamp
										+ ",endTime:" + stInfo.endingTimeStamp);

						// Entries with no start time are skipped; stored times are in milliseconds
						// and divided by 1000 to compare with the seconds argument, so 1500000 ms
						// becomes 1500 s.
						if (stInfo.startingTimeStamp > 0) {
							long startTimeStampToLong = stInfo.startingTimeStamp / 1000;
							if (startTimeStampToLong > 0) {
								// An end of 0 or 3333 is handled as open-ended: any test time at
								// or after the start returns true.
								if ((stInfo.endingTimeStamp == 0 || 3333 == stInfo.endingTimeStamp)
										&& (testTimeStamp >= startTimeStampToLong)) {
									LogHelper
											.handleLog(3, TAG,
													"Time stamp falls b/w subscription timestamp which is still active..,Returning true");
									return true;
								} else {
									long endTimeStampToLong = stInfo.endingTimeStamp / 1000;
									// Only the upper bound is checked here, so with start 2000 s
									// and end 5000 s a test time of 100 also returns true.
									if (testTimeStamp <= endTimeStampToLong) {
										LogHelper
												.handleLog(3, TAG,
														"Time stamp falls b/w subscription timestamp,Returning true");
										return true;
									}
								}

							}
						}

					}
				}
			}
			LogHelper
					.handleLog(
							3,
							TAG,
							"Time stamp doesn't falls b/w subscription timestamp,Returning false");
			// Reached only when every transaction of every listed SKU failed to match.
			return false;
		}

		return false;
	}

	/**
	 * Returns true when the time in seconds lies between a stored transaction's start and end,
	 * both inclusive, for any listed SKU.
	 */
	public static boolean getIsWithInAnySubscriptionTransactionTimeStamp(
			long testTimeStamp) {
		LogHelper
				.handleLog(
						3,
						TAG,
						"getIsWithInAnySubscriptionTransactionTimeStamp(),testTimeStamp:"
								+ testTimeStamp);
		ArrayList<String> subscriptionIdList = getSubscriptionPurchaseIds();
		if (subscriptionIdList != null) {
			ArrayList<MySubscriptionTransactionInfo> stInfoList = null;
			for (String subscriptionSku : subscriptionIdList) {
				stInfoList = getAllTransactionsOfSubscriptionWithSku(subscriptionSku);
				LogHelper.handleLog(3, TAG, "transactionList:" + stInfoList);
				if (stInfoList != null) {
					for (MySubscriptionTransactionInfo stInfo : stInfoList) {
						LogHelper.handleLog(
								3,
								TAG,
								"For purchaseToken:" + stInfo.transactionId
										+ ",startTime:"
										+ stInfo.startingTimeStamp
										+ ",endTime:" + stInfo.endingTimeStamp);
						// Both times must be positive, so an end of 0 never reaches the open-ended
						// branch below; only an end of 3333 does.
						if (stInfo.endingTimeStamp > 0
								&& stInfo.startingTimeStamp > 0) {
							long startTimeStampToLong = stInfo.startingTimeStamp / 1000;
							if (startTimeStampToLong > 0) {
								if ((stInfo.endingTimeStamp == 0 || 3333 == stInfo.endingTimeStamp)
										&& (testTimeStamp >= startTimeStampToLong)) {
									LogHelper
											.handleLog(3, TAG,
													"Time stamp falls b/w subscription timestamp which is still active..,Returning true");
									return true;
								} else {
									long endTimeStampToLong = stInfo.endingTimeStamp / 1000;
									// Both bounds apply here: with start 2000000 ms and end
									// 5000000 ms, test 3000 returns true and test 100 returns
									// false.
									if (testTimeStamp >= startTimeStampToLong
											&& testTimeStamp <= endTimeStampToLong) {
										return true;
									}
								}

							}
						}

					}
				}
			}
			return false;
		}

		return false;
	}

	/**
	 * Splits a JSON-style product array into ids after stripping brackets and quotes.
	 */
	public static String[] getDesProductIds(String desProductIdCSV) {
		if (CommonUtil.isEmptyString(desProductIdCSV)) {
			desProductIdCSV = "";
		}
		// The comma is appended before stripping, so ["p1","p2"] becomes p1,p2, and splits to {p1,
		// p2}; a null or empty input becomes "," and yields a zero-length array.
		desProductIdCSV = desProductIdCSV + ",";
		LogHelper.handleLog(4, TAG, "getDesProductIds(),product:"
				+ desProductIdCSV);
		if (!CommonUtil.isEmptyString(desProductIdCSV)) {
			desProductIdCSV = desProductIdCSV.replace("[", "");
			desProductIdCSV = desProductIdCSV.replace("]", "");
			desProductIdCSV = desProductIdCSV.replace("\"", "");
			String issuesId[] = desProductIdCSV.split(",");
			return issuesId;
		}
		return null;
	}

	public static final void clearDesDB() {
		LogHelper.handleLog(5, TAG, "clearDesDB()!");
		// All removal is left to DesDAO.clearEverything; nothing here resets individual keys.
		DesDAO.clearEverything();
	}

}
