package com.brabedex.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.brabedex.config.CommonStateParams;
import com.brabedex.config.ConfigurationParams;
import com.brabedex.db.DesDBManager;
import com.brabedex.db.IssueDAO;
import com.brabedex.manager.IssueManager;
import com.brabedex.model.Issue;
import com.brabedex.model.Page;

import java.util.Arrays;

public final class CommonUtil {

	public static boolean isEmptyString(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** The number a string holds, or 0 when it holds none. */
	public static int getIntSafely(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** The part of a URL or path after its last '/'. */
	public static String getFileNameFromURL(String url) {
		return url == null ? null : url.substring(url.lastIndexOf('/') + 1);
	}

	/** Replaces each {i} in the pattern with the i-th argument. */
	public static String formatMessage(String pattern, Object... args) {
		String message = pattern;
		for (int i = 0; i < args.length; i++) {
			message = message.replace("{" + i + "}", String.valueOf(args[i]));
		}
		return message;
	}

	/** The page id of a jump-page link "jumppage:{pageId}". */
	public static String getPageIdFromString(String url) {
		return getLastToken(url);
	}

	/** The feed id of a feed link "feed:{feedId}". */
	public static String getHotspotId(String url) {
		return getLastToken(url);
	}

	private static String getLastToken(String url) {
		return url == null ? null : url.substring(url.lastIndexOf(':') + 1).trim();
	}

	public static void hideSoftKeyboard(Activity activity) {
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	public static void sendEmailWithEmptyBody(Context context, String subject, String[] to) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_EMAIL, to);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, "");
		context.startActivity(intent);
	}

	/** This app's page in the store that the build targets. */
	public static String getMarketUrl(Context context) {
		if (ConfigurationParams.MARKET.AMAZON.equals(ConfigurationParams.MARKET_TARGETTED)) {
			return "amzn://apps/android?p=" + context.getPackageName();
		}
		return "market://details?id=" + context.getPackageName();
	}

	/** Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2). */
	public static int getOrientation(Activity activity) {
		return activity.getResources().getConfiguration().orientation;
	}

	public static void showShortToast(final Activity activity, final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static boolean isSocialInteractivityFacebookAvailableFor(int pageNo) {
		Page page = IssueManager.getPage(pageNo);
		return page != null && !isEmptyString(page.facebook);
	}

	public static boolean isSocialInteractivityTwitterAvailableFor(int pageNo) {
		Page page = IssueManager.getPage(pageNo);
		return page != null && !isEmptyString(page.twitter);
	}

	public static boolean isSocialInteractivityTwitterFollowAvailableFor(int pageNo) {
		Page page = IssueManager.getPage(pageNo);
		return page != null && !isEmptyString(page.twitterfollow);
	}

	public static boolean isSocialInteractivityFacebookLikeAvailableFor(int pageNo) {
		Page page = IssueManager.getPage(pageNo);
		return page != null && !isEmptyString(page.facebooklike);
	}

	/**
	 * True when the issue's purchase is recorded, when DES lists it among the user's products, or
	 * when a stored subscription transaction covers now.
	 */
	public static boolean isIssuePurchasedOrIsPcdOrDesProduct(Issue issue) {
		if (IssueDAO.isIssuePurchased(issue.id)) {
			return true;
		}
		if (ConfigurationParams.ENABLE_PCD_DES
				&& Arrays.asList(DesDBManager.getDesProductIds(DesDBManager.getDesProductIdsCSV())).contains(issue.id)) {
			return true;
		}
		return DesDBManager.getIsWithInAnySubscriptionTransactionTimeStamp(System.currentTimeMillis() / 1000);
	}

	/** True while a linked promo code still has issues to give. */
	public static boolean isPromoDownloadAvailable(Context context) {
		return !isEmptyString(DesDBManager.getPromoCode()) && DesDBManager.getMaxPromoIssueCount() > 0;
	}

	/** True when the catalog offers subscriptions. */
	public static boolean shouldShowSubscriptionBar() {
		return ConfigurationParams.ENABLE_INAPP && CommonStateParams.mag != null && CommonStateParams.mag.subscriptions != null
				&& CommonStateParams.mag.subscriptions.vSubscription != null
				&& !CommonStateParams.mag.subscriptions.vSubscription.isEmpty();
	}
}
