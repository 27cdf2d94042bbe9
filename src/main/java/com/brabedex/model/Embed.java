/*
 * One media item on a page: its type, area x1y1x2y2 and sources.
 */
package com.brabedex.model;

public class Embed {
	public String type;
	public String x1y1x2y2;
	public String name;
	public String fileurl;
	public String streamurl;
}
