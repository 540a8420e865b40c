package com.evvobex.alchemyclassic;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Shows, as the amount of coins is typed, the points it converts to.
 */
public class PointsTextWatcher implements TextWatcher {

	private final GetMoreScreen screen;
	private final EditText amount;
	private final TextView status;

	public PointsTextWatcher(final GetMoreScreen screen, final EditText amount, final TextView status) {
		this.screen = screen;
		this.amount = amount;
		this.status = status;
	}

	/**
	 * The points the typed amount of coins gives, one point a coin; -1 when it isn't a whole number
	 * from 0 to the coins the player has.
	 */
	static int convert(final GetMoreScreen screen, final EditText amount) {
		try {
			final int coins = Integer.parseInt(amount.getText().toString().trim());
			return coins >= 0 && coins <= screen.coins ? coins : -1;
		} catch (final NumberFormatException e) {
			return -1;
		}
	}

	@Override
	public void afterTextChanged(final Editable text) {
		status.setText(screen.buildCoinsText(convert(screen, amount)));
	}

	@Override
	public void beforeTextChanged(final CharSequence text, final int start, final int count, final int after) {
	}

	@Override
	public void onTextChanged(final CharSequence text, final int start, final int before, final int count) {
	}
}
