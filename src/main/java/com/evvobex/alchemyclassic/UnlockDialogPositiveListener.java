package com.evvobex.alchemyclassic;

/**
 * "Earn" on the extra elements dialog: the pack is had in the store.
 */
public class UnlockDialogPositiveListener extends TapjoyBuyListener {

	public UnlockDialogPositiveListener(final GameScreen screen) {
		super(screen);
	}
}
