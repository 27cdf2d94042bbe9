/*
 * One hotspot: its type, its area x1y1x2y2 and its url.
 */
package com.brabedex.model;

public class HotSpotInfo {
	public String type;
	public String x1y1x2y2;
	public String url;
}
