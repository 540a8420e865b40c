package com.evvobex.alchemyclassic;

import android.content.DialogInterface;

/**
 * "Unlock" on the offers dialog: tells what the extra elements pack holds.
 */
public class TapjoyUnlockListener implements DialogInterface.OnClickListener {

	private final GameScreen screen;

	public TapjoyUnlockListener(final GameScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		screen.showDialog(256);
	}
}
