/*
 * Passes a tap on the clear button to the game screen's clearBoard; it keeps only the screen and
 * asks for no confirmation.
 */
package com.evvobex.alchemyclassic;

import android.content.Context;
import android.view.View;

/**
 * The clear button: empties the board.
 */
public class ClearClickListener implements View.OnClickListener {

	private final GameScreen screen;

	public ClearClickListener(final GameScreen screen, final Context context) {
		this.screen = screen;
	}

	@Override
	public void onClick(final View view) {
		screen.clearBoard();
	}
}
