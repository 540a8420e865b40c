package com.evvobex.alchemyclassic;

import android.view.View;

/**
 * The "only new combinations" check box: keeps whether only combinations that open a new element react.
 */
public class OnlyNewCombinationsClickListener implements View.OnClickListener {

	private final SettingsScreen screen;

	public OnlyNewCombinationsClickListener(final SettingsScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(final View view) {
		Preferences.setOnlyNewCombinations(screen, screen.onlyNewCombinationsCheckBox.isChecked());
	}
}
