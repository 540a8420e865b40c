// Plain stand-in for the analytics tracker the game reports to (its obfuscated class name is kept):
// it sends nothing and logs the events, page views, start, dispatch and stop it is given.
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class g {

	private static final String TAG = "AnalyticsTracker";
	private static final g instance = new g();

	/** The tracker. */
	public static g a() {
		return instance;
	}

	/** Starts tracking for the account. */
	public void a(String accountId, Context context) {
		Log.i(TAG, "start " + accountId);
	}

	/** An event. */
	public void a(String category, String action, String label) {
		Log.i(TAG, "event " + category + " / " + action + " / " + label);
	}

	/** A page view. */
	public void a(String pagePath) {
		Log.i(TAG, "page " + pagePath);
	}

	/** Dispatches the events. */
	public void b() {
		Log.i(TAG, "dispatch");
	}

	/** Stops tracking. */
	public void d() {
		Log.i(TAG, "stop");
	}
}
