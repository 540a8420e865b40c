package com.evvobex.alchemyclassic;

import android.content.DialogInterface;

/**
 * "Yes" on the rating dialog: opens the game's page in the store; it is not asked again.
 */
public class RateYesListener extends RateNoListener {

	public RateYesListener(final GameScreen screen) {
		super(screen);
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		super.onClick(dialog, which);
		RateDialogHelper.openStorePage(screen);
	}
}
