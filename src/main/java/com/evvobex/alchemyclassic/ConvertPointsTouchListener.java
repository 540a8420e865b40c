package com.evvobex.alchemyclassic;

import android.view.MotionEvent;
import android.view.View;

/**
 * A tap on the convert entry opens the dialog that converts coins to points (dialog 64).
 */
public class ConvertPointsTouchListener implements View.OnTouchListener {

	private final GetMoreScreen screen;

	public ConvertPointsTouchListener(final GetMoreScreen screen) {
		this.screen = screen;
	}

	@Override
	public boolean onTouch(final View view, final MotionEvent event) {
		view.setPressed(event.getAction() == MotionEvent.ACTION_DOWN);
		if (event.getAction() == MotionEvent.ACTION_UP) {
			screen.showDialog(64);
		}
		return true;
	}
}
