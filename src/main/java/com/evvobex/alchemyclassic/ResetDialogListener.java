package com.evvobex.alchemyclassic;

import android.content.DialogInterface;

/**
 * The reset dialog's buttons: "yes" starts the game again (the status line shows the new progress),
 * "no" just closes it.
 */
public class ResetDialogListener implements DialogInterface.OnClickListener {

	private final GameScreen screen;

	public ResetDialogListener(final GameScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			screen.resetGame();
			screen.setStatusTextLocked(false);
			screen.setStatusText(null);
		}
		dialog.dismiss();
	}
}
