package com.evvobex.alchemyclassic;

import android.view.View;

/**
 * The house ad: opens what it advertises, the points and unlock offers.
 */
public class AdClickListener implements View.OnClickListener {

	private final GameScreen screen;

	public AdClickListener(final GameScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(final View view) {
		screen.showDialog(512);
	}
}
