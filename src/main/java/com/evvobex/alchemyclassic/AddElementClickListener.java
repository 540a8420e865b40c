/*
 * Passes a tap on the add button to the game screen, which opens the element picker; the listener
 * keeps no state of its own.
 */
package com.evvobex.alchemyclassic;

import android.view.View;

/**
 * The add button: opens the add-element screen.
 */
public class AddElementClickListener implements View.OnClickListener {

	private final GameScreen screen;

	public AddElementClickListener(final GameScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(final View view) {
		screen.openAddElementScreen();
	}
}
