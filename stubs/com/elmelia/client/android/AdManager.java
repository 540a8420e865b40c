// Plain stand-in for the video-ad SDK: no ad is served.
package com.elmelia.client.android;

import android.content.Context;

/**
 * Starts the SDK's ad fetching for an app id. The stand-in fetches nothing.
 */
public final class AdManager {

	private AdManager() {
	}

	public static void start(Context context, String appId) {
	}
}
