/*
 * Ties a page id to that page's vector of trigger and target entries.
 */
package com.brabedex.model;

import java.util.Vector;

public class TriggerTarget {
	public String pageid;
	public Vector<TriggerTargetInfo> triggerTagretInfo;
}
