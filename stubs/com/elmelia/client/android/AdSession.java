// Plain stand-in for the video-ad SDK: no ad is served.
package com.elmelia.client.android;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;

/**
 * An ad session of one type run in an activity. It only keeps the state the activity drives it
 * through; it has no ad view and no dialogs.
 */
public class AdSession implements AdController {

	enum State { NEW, BEGUN, STARTED, STOPPED, DESTROYED }

	private final Activity activity;
	private final AdType type;
	State state = State.NEW;

	public AdSession(Activity activity, AdType type, String demoType) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public Object getAdView() {
		return null;
	}

	@Override
	public AdType getType() {
		return type;
	}

	@Override
	public void begin() {
		state = State.BEGUN;
	}

	@Override
	public void start() {
		state = State.STARTED;
	}

	@Override
	public void stop() {
		state = State.STOPPED;
	}

	@Override
	public void destroy() {
		state = State.DESTROYED;
	}

	@Override
	public Dialog createDialog(int id) {
		return null;
	}

	/** The back key ends the session's screen; other keys are not handled. */
	@Override
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		activity.finish();
		return true;
	}
}
