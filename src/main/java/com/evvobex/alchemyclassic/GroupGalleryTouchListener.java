package com.evvobex.alchemyclassic;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touches on the group gallery: reported to the tracker; the gallery still gets them.
 */
public class GroupGalleryTouchListener implements View.OnTouchListener {

	private final GameScreen screen;

	public GroupGalleryTouchListener(final GameScreen screen) {
		this.screen = screen;
	}

	@Override
	public boolean onTouch(final View view, final MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			screen.trackClick("Groups");
		}
		return false;
	}
}
