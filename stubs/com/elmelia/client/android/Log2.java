// Plain stand-in for the video-ad SDK: no ad is served.
package com.elmelia.client.android;

import android.util.Log;

/**
 * The SDK's logger: writes to the Android log under the simple name of the caller's class.
 */
public final class Log2 {

	private Log2() {
	}

	public static void debug(Object source, String message) {
		Log.d(source.getClass().getSimpleName(), message);
	}

	public static void error(Object source, String message) {
		Log.e(source.getClass().getSimpleName(), message);
	}
}
