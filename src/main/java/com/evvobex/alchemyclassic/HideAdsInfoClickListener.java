package com.evvobex.alchemyclassic;

import android.view.View;

/**
 * The ads info button: tells how the ads are hidden.
 */
public class HideAdsInfoClickListener implements View.OnClickListener {

	private final GameScreen screen;

	public HideAdsInfoClickListener(final GameScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(final View view) {
		screen.showDialog(4096);
	}
}
