package com.brabedex.model;

import java.util.Vector;

/**
 * The store's catalog: its issues and its subscriptions.
 */
public class Magazine {
	public Issues issues;
	public Subscriptions subscriptions;

	public static class Issues {
		public Vector<Issue> vIssue;
	}

	public static class Subscriptions {
		public Vector<Subscription> vSubscription;
	}
}
