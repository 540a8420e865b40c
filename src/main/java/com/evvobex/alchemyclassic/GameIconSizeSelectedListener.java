/*
 * Stores the icon size picked in the settings spinner, keeping the screen's gameIconSize field and
 * the stored preference in step.
 */
package com.evvobex.alchemyclassic;

import android.view.View;
import android.widget.AdapterView;

import com.evvobex.alchemyclassic.legacy.Settings;

/**
 * The game icon size spinner: keeps the position (0 small, 1 normal, 2 big) as GAME_ICONS_SIZE.
 */
public class GameIconSizeSelectedListener implements AdapterView.OnItemSelectedListener {

	private final SettingsScreen screen;

	public GameIconSizeSelectedListener(final SettingsScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
		// Skips the write when the spinner reports the position already held, so reselecting the
		// current size commits nothing.
		if (position != screen.gameIconSize) {
			screen.gameIconSize = position;
			Settings.get(screen).edit().putInt(Preferences.GAME_ICONS_SIZE, position).commit();
		}
	}

	@Override
	public void onNothingSelected(final AdapterView<?> parent) {
	}
}
