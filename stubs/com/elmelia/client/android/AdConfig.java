// Plain stand-in for the video-ad SDK: no ad is served.
package com.elmelia.client.android;

import android.content.Context;

/**
 * The SDK's configuration. The stand-in has none to load.
 */
public final class AdConfig {

	private AdConfig() {
	}

	public static void init(Context context) {
	}
}
