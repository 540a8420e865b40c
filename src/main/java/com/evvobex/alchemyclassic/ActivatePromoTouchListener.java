package com.evvobex.alchemyclassic;

import android.view.MotionEvent;
import android.view.View;

/**
 * A tap on the promo entry opens the promo code dialog (dialog 1024).
 */
public class ActivatePromoTouchListener implements View.OnTouchListener {

	private final GetMoreScreen screen;

	public ActivatePromoTouchListener(final GetMoreScreen screen) {
		this.screen = screen;
	}

	@Override
	public boolean onTouch(final View view, final MotionEvent event) {
		view.setPressed(event.getAction() == MotionEvent.ACTION_DOWN);
		if (event.getAction() == MotionEvent.ACTION_UP) {
			screen.showDialog(1024);
		}
		return true;
	}
}
