package com.evvobex.alchemyclassic;

import android.content.DialogInterface;

/**
 * "Close" in the promo code dialog: closes it and forgets it, so it opens again with an empty code.
 */
public class ActivateCancelListener implements DialogInterface.OnClickListener {

	private final GetMoreScreen screen;

	public ActivateCancelListener(final GetMoreScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		screen.removeDialog(1024);
	}
}
