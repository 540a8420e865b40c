package com.evvobex.alchemyclassic;

import android.view.View;

/**
 * "Get coins" in the convert dialog: the coins come from the coin offers outside the store, so it
 * closes the dialog and leaves the player in the store.
 */
public class ConvertDialogClickListener implements View.OnClickListener {

	private final GetMoreScreen screen;

	public ConvertDialogClickListener(final GetMoreScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(final View view) {
		screen.dismissDialog(64);
	}
}
