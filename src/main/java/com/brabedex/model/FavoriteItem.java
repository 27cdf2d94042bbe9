package com.brabedex.model;

/**
 * A bookmarked page; its key is the page number.
 */
public class FavoriteItem {
	private int pageNo;

	public FavoriteItem(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getKey() {
		return pageNo;
	}

	@Override
	public String toString() {
		return "Page " + pageNo;
	}
}
