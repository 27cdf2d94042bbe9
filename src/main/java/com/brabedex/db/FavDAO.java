/*
 * Keeps each user's bookmarks for an issue as a string set of page numbers, under one key per user
 * and issue in DBSaveManager's general store. Each change reads the set, edits a copy and writes
 * the whole set back.
 */
package com.brabedex.db;

import com.brabedex.model.FavoriteItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Bookmarked page numbers, kept per user and issue.
 */
public final class FavDAO {

	private static String getKey(String user, String issueId) {
		return "favorites_" + user + "_" + issueId;
	}

	private static Set<String> getPages(String user, String issueId) {
		// Copies the stored set, since the instance getStringSet returns must not be changed.
		return new HashSet<String>(DBSaveManager.preferences.getStringSet(getKey(user, issueId), new HashSet<String>()));
	}

	private static void savePages(String user, String issueId, Set<String> pages) {
		DBSaveManager.preferences.edit().putStringSet(getKey(user, issueId), pages).commit();
	}

	/** False when that page is already bookmarked. */
	public static boolean saveNewFav(String user, int pageNo, String issueId) {
		Set<String> pages = getPages(user, issueId);
		// add returns false for a duplicate, so bookmarking the same page twice writes nothing.
		if (!pages.add(String.valueOf(pageNo))) {
			return false;
		}
		savePages(user, issueId, pages);
		return true;
	}

	public static void removeFav(int key, String user, String issueId) {
		Set<String> pages = getPages(user, issueId);
		pages.remove(String.valueOf(key));
		savePages(user, issueId, pages);
	}

	/** The bookmarks in page order. */
	public static List<FavoriteItem> getAllFavoriteItem(String user, String issueId) {
		// A TreeSet of Integers sorts numerically, so "10" comes after "9", which string order
		// would reverse.
		TreeSet<Integer> pageNos = new TreeSet<Integer>();
		for (String page : getPages(user, issueId)) {
			pageNos.add(Integer.valueOf(page));
		}
		List<FavoriteItem> items = new ArrayList<FavoriteItem>();
		for (int pageNo : pageNos) {
			items.add(new FavoriteItem(pageNo));
		}
		return items;
	}
}
