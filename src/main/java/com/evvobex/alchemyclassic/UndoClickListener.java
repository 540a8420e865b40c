package com.evvobex.alchemyclassic;

import android.view.View;

/**
 * The undo button: the board goes back to how it was before the last reaction.
 */
public class UndoClickListener implements View.OnClickListener {

	private final GameScreen screen;

	public UndoClickListener(final GameScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(final View view) {
		GameScreen.undoLastMove(screen);
	}
}
