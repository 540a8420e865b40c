package com.evvobex.alchemyclassic;

import android.content.DialogInterface;

/**
 * "Buy" on the offers dialog: opens the store.
 */
public class TapjoyBuyListener implements DialogInterface.OnClickListener {

	private final GameScreen screen;

	public TapjoyBuyListener(final GameScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		screen.openMoreGames();
	}
}
