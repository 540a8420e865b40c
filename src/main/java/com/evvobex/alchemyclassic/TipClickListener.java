package com.evvobex.alchemyclassic;

import android.view.View;

/**
 * The hint button: shows how to play.
 */
public class TipClickListener implements View.OnClickListener {

	private final GameScreen screen;

	public TipClickListener(final GameScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(final View view) {
		screen.showDialog(30000);
	}
}
