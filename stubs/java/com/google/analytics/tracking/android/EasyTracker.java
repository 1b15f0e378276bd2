/*
 * Stand-in for Google Analytics v2's EasyTracker, which no registry serves. It keeps the calls the
 * app makes and sends nothing anywhere: views are only held in memory until dispatch().
 */
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.List;

public class EasyTracker {

	private static final EasyTracker sInstance = new EasyTracker();
	private static final Tracker sTracker = new Tracker();

	public static EasyTracker getInstance() {
		return sInstance;
	}

	public static Tracker getTracker() {
		return sTracker;
	}

	/** Drops the views queued since the last dispatch; there is no analytics service to send them to. */
	public void dispatch() {
		sTracker.pending.clear();
	}

	public static class Tracker {
		final List<String> pending = new ArrayList<String>();

		public void sendView(String appScreen) {
			// The view is only appended here and is dropped by dispatch(), whereas the real
			// tracker queues a hit for Google Analytics.
			pending.add(appScreen);
		}
	}
}
