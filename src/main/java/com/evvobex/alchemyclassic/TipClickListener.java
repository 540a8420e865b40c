package com.evvobex.alchemyclassic;

import android.view.View;

/**
 * The hint button: opens the help, the list of the elements (those not opened yet, if so chosen).
 */
public class TipClickListener implements View.OnClickListener {

	private final GameScreen screen;

	public TipClickListener(final GameScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(final View view) {
		GameScreen.openHelp(screen);
	}
}
