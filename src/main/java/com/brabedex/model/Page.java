package com.brabedex.model;

/**
 * A page of an issue. The social fields hold the text or link that the page shares; an empty one
 * means the page offers no such item. A hidden page is not shown in the page strip.
 */
public class Page {
	public String id;
	public String artno;
	public String type;
	public String hidden;
	public String facebook;
	public String twitter;
	public String twitterfollow;
	public String facebooklike;
}
