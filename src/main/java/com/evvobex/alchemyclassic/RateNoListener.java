package com.evvobex.alchemyclassic;

import android.content.Context;
import android.content.DialogInterface;

/**
 * "No" on the rating dialog: it is not asked again.
 */
public class RateNoListener implements DialogInterface.OnClickListener {

	final GameScreen screen;

	public RateNoListener(final GameScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		screen.getPreferences(Context.MODE_PRIVATE).edit().putBoolean("ASK_RATING_DIALOG_SHOWN", true).commit();
	}
}
