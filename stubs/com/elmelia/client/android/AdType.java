// Plain stand-in for the video-ad SDK: no ad is served.
package com.elmelia.client.android;

/**
 * The kinds of ad session: shown before the app (preapp) or inside it (inapp).
 */
public enum AdType {
	preapp, inapp
}
