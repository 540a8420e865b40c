package com.evvobex.alchemyclassic;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touches on the ribbon: they drag an element from it onto the board. The ribbon still gets them, so a
 * press on an item starts the drag.
 */
public class ElementGridTouchListener implements View.OnTouchListener {

	private final GameScreen screen;

	public ElementGridTouchListener(final GameScreen screen) {
		this.screen = screen;
	}

	@Override
	public boolean onTouch(final View view, final MotionEvent event) {
		GameScreen.handleElementListTouch(screen, event);
		return false;
	}
}
