/*
 * Reads the typed amount through PointsTextWatcher.convert, then moves that amount from the
 * screen's coins to the stored points and redraws the screen.
 */
package com.evvobex.alchemyclassic;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

/**
 * "Convert" in the convert dialog: turns the typed coins into points, or refuses a wrong amount.
 */
public class ConvertPointsPositiveListener implements DialogInterface.OnClickListener {

	private final GetMoreScreen screen;
	private final EditText amount;

	public ConvertPointsPositiveListener(final GetMoreScreen screen, final EditText amount) {
		this.screen = screen;
		this.amount = amount;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		final int points = PointsTextWatcher.convert(screen, amount);
		// A negative result counts as a refusal, so the return happens before any coins or points
		// change.
		if (points < 0) {
			Toast.makeText(screen, R.string.incorrect_points_value, Toast.LENGTH_SHORT).show();
			return;
		}
		// Coins drop by exactly the points added, one coin per point: converting 30 takes 30
		// coins.
		screen.coins -= points;
		PointsStore.addPoints(screen, points);
		// Redraw after both changes so the coin and point totals shown agree.
		screen.refreshUi();
	}
}
