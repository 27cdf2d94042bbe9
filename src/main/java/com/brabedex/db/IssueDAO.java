/*
 * Keeps string sets of downloading and purchased issue ids, plus one download state per issue, in
 * DBSaveManager's general store. Set updates read a copy, change it and write it back. Paths
 * depend on FileSystemUtility's root, so getRootDirectory must have run before the file checks.
 */
package com.brabedex.db;

import com.brabedex.common.FileSystemUtility;
import com.brabedex.config.CommonStateParams;
import com.fsixty.magMaker.ZipDownloadService;
import com.brabedex.model.Issue;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * The issues' download and purchase records. An issue is downloaded once its content file is in
 * its folder.
 */
public final class IssueDAO {

	/**
	 * Both keys hold sets of issue ids compared exactly, unlike getIssue, which matches catalog
	 * ids ignoring case.
	 */
	private static final String KEY_DOWNLOADING = "downloading_issue_ids";
	private static final String KEY_PURCHASED = "purchased_issue_ids";

	/** The catalog's issue with that id, or null. */
	public static Issue getIssue(String issueId) {
		if (CommonStateParams.mag != null && CommonStateParams.mag.issues != null && CommonStateParams.mag.issues.vIssue != null) {
			for (Issue issue : CommonStateParams.mag.issues.vIssue) {
				// Returns the first catalog issue whose id matches ignoring case, so "A1" finds
				// "a1".
				if (issue.id.equalsIgnoreCase(issueId)) {
					return issue;
				}
			}
		}
		return null;
	}

	public static String getDownloadThumbPath(String issueId) {
		return new File(FileSystemUtility.getIssueDirectory(issueId), "thumb.jpg").getPath();
	}

	public static boolean existDownloadedIssue(String issueId) {
		return new File(FileSystemUtility.getIssueDirectory(issueId), FileSystemUtility.ISSUE_FILE_NAME).exists();
	}

	public static boolean existDownloadingIssue(String issueId) {
		return getIds(KEY_DOWNLOADING).contains(issueId);
	}

	public static void saveDownloadingIssue(String issueId) {
		addId(KEY_DOWNLOADING, issueId);
	}

	public static void setIssueDownloadState(String issueId, ZipDownloadService.DOWNLOAD_STATE state) {
		// Saves the enum constant's name; getIssueDownloadState returns that name, or null when
		// none was set or it was removed.
		DBSaveManager.preferences.edit().putString("download_state_" + issueId, state.name()).commit();
	}

	public static String getIssueDownloadState(String issueId) {
		return DBSaveManager.preferences.getString("download_state_" + issueId, null);
	}

	/** Drops the issue's download record and state. */
	public static void removeDownloadingIssue(String issueId) {
		Set<String> ids = getIds(KEY_DOWNLOADING);
		ids.remove(issueId);
		// Writes the smaller set and removes the state key in one edit, so both change in a single
		// commit.
		DBSaveManager.preferences.edit().putStringSet(KEY_DOWNLOADING, ids).remove("download_state_" + issueId).commit();
	}

	public static boolean isIssuePurchased(String issueId) {
		return getIds(KEY_PURCHASED).contains(issueId);
	}

	public static void saveIssuePurchased(String issueId) {
		addId(KEY_PURCHASED, issueId);
	}

	private static Set<String> getIds(String key) {
		// Copies the stored set, because the instance from getStringSet must not be modified.
		return new HashSet<String>(DBSaveManager.preferences.getStringSet(key, new HashSet<String>()));
	}

	private static void addId(String key, String issueId) {
		Set<String> ids = getIds(key);
		ids.add(issueId);
		DBSaveManager.preferences.edit().putStringSet(key, ids).commit();
	}
}
