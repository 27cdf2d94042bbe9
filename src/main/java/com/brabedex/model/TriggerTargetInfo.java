package com.brabedex.model;

/**
 * A tap region (trigger) and what it opens (target).
 */
public class TriggerTargetInfo {
	public String pageId;
	public Trigger trigger;
	public Target target;

	public static class Trigger {
		public String x1y1x2y2;
	}

	public static class Target {
		public String targettype;
		public String fileurl;
		public String streamurl;
		public String x1y1x2y2;
	}
}
