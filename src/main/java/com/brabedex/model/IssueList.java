package com.brabedex.model;

import java.util.Vector;

/**
 * The loaded issue: its contents, its pages in order and the interactivity of each page.
 */
public class IssueList {
	public String type;
	public Content content;
	public Vector<Page> page;
	public Vector<HotSpot> hotspot;
	public Vector<EmbedMedia> embedmedia;
	public Vector<TriggerTarget> triggertarget;
}
