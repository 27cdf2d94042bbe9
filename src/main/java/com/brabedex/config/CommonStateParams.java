package com.brabedex.config;

import com.brabedex.model.Issue;
import com.brabedex.model.IssueList;
import com.brabedex.model.Magazine;
import com.brabedex.model.User;
import com.brabedex.views.PageView;

import java.util.HashMap;

/**
 * State shared by the app's screens while it runs.
 */
public final class CommonStateParams {

	/** The store's catalog. */
	public static Magazine mag;
	/** The issue the reader shows, and its loaded content. */
	public static Issue selectedIssue;
	public static IssueList issueList;
	/** The reader's page views (tablet, phone), keyed by their position in the page strip. */
	public static HashMap<Integer, PageView> mapPageView = new HashMap<Integer, PageView>();
	public static HashMap<Integer, PageView> mapPageViewPhone = new HashMap<Integer, PageView>();
	/** The position of the page shown now. */
	public static int presentPage;
	/** This build has no app sign-in, so the user is the device's anonymous one. */
	public static User loggedInUser = new User();
	public static String libInAppBrowserUrl;
	public static String previewFullScreenIssueId;
	public static boolean isAnyIssueDownloading;
	public static String downloadIssueId;

	static {
		loggedInUser.name = "";
	}
}
