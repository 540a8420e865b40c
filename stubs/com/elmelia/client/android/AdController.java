// Plain stand-in for the video-ad SDK: no ad is served.
package com.elmelia.client.android;

import android.app.Dialog;
import android.view.KeyEvent;

/**
 * The controller of one ad session, driven by {@link VDOActivity}.
 */
public interface AdController {

	/** The view that shows the ad, or null when there is none. */
	Object getAdView();

	AdType getType();

	void begin();

	void start();

	void stop();

	void destroy();

	Dialog createDialog(int id);

	boolean handleKeyDown(int keyCode, KeyEvent event);
}
