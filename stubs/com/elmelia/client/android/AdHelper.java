// Plain stand-in for the video-ad SDK: no ad is served.
package com.elmelia.client.android;

import android.content.Context;

/**
 * The SDK is initialized when an app id is set: the value "app_id" in the shared preferences "vdo".
 */
public final class AdHelper {

	private AdHelper() {
	}

	public static String getAppId(Context context) {
		return context.getSharedPreferences("vdo", Context.MODE_PRIVATE).getString("app_id", "");
	}

	public static boolean isInitialized(Context context) {
		return getAppId(context).length() > 0;
	}

	/** The stand-in keeps no per-session helper state, so there is nothing to clear. */
	public static void clear() {
	}
}
