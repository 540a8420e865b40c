package com.evvobex.alchemyclassic;

/**
 * "Later" on the rating dialog: closes it, to be asked again.
 */
public class RateLaterListener extends CloseDialogListener {

	public RateLaterListener(final GameScreen screen) {
	}
}
