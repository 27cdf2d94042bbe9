/*
 * One page's hotspots, tied to that page by its pageid.
 */
package com.brabedex.model;

import java.util.Vector;

public class HotSpot {
	public String pageid;
	public Vector<HotSpotInfo> hotspotinfo;
}
