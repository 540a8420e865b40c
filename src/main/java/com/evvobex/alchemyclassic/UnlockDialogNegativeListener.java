package com.evvobex.alchemyclassic;

/**
 * "No" on the extra elements dialog: closes it.
 */
public class UnlockDialogNegativeListener extends CloseDialogListener {

	public UnlockDialogNegativeListener(final GameScreen screen) {
	}
}
