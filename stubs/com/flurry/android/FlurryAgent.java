/*
 * Stand-in for the Flurry analytics SDK, which this build does not ship (the served AAR lacks the
 * members the app calls). It keeps the sessions, events and open timed events in memory and
 * writes each to the log; nothing is sent anywhere.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	/** A logged event: its name, its parameters (or null) and whether it is timed. */
	public static final class Event {
		public final String name;
		public final Map<String, String> params;
		public final boolean timed;

		Event(String name, Map<String, String> params, boolean timed) {
			this.name = name;
			this.params = params;
			this.timed = timed;
		}
	}

	private static int openSessions;
	private static int pageViews;
	private static final List<Event> events = new ArrayList<Event>();
	private static final Set<String> openTimedEvents = new LinkedHashSet<String>();

	public static synchronized void init(Context context, String key) {
		Log.i(TAG, "init(" + key + ")");
	}

	public static synchronized void onStartSession(Context context, String key) {
		openSessions++;
		Log.i(TAG, "onStartSession(" + key + "), open sessions: " + openSessions);
	}

	public static synchronized void onEndSession(Context context) {
		openSessions = Math.max(0, openSessions - 1);
		Log.i(TAG, "onEndSession(), open sessions: " + openSessions);
	}

	public static synchronized void onPageView() {
		pageViews++;
		Log.i(TAG, "onPageView(), page views: " + pageViews);
	}

	public static void logEvent(String name) {
		logEvent(name, null, false);
	}

	public static void logEvent(String name, boolean timed) {
		logEvent(name, null, timed);
	}

	public static void logEvent(String name, Map<String, String> params) {
		logEvent(name, params, false);
	}

	public static synchronized void logEvent(String name, Map<String, String> params, boolean timed) {
		events.add(new Event(name, params, timed));
		if (timed) {
			openTimedEvents.add(name);
		}
		Log.i(TAG, "logEvent(" + name + "," + params + ",timed:" + timed + ")");
	}

	public static synchronized void endTimedEvent(String name) {
		openTimedEvents.remove(name);
		Log.i(TAG, "endTimedEvent(" + name + ")");
	}

	public static synchronized int getOpenSessions() {
		return openSessions;
	}

	public static synchronized List<Event> getEvents() {
		return new ArrayList<Event>(events);
	}

	public static synchronized Set<String> getOpenTimedEvents() {
		return Collections.unmodifiableSet(new LinkedHashSet<String>(openTimedEvents));
	}
}
