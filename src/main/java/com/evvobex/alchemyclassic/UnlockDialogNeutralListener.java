package com.evvobex.alchemyclassic;

/**
 * "Later" on the extra elements dialog: closes it.
 */
public class UnlockDialogNeutralListener extends CloseDialogListener {

	public UnlockDialogNeutralListener(final GameScreen screen) {
	}
}
