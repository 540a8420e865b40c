package com.evvobex.alchemyclassic;

import android.view.View;

/**
 * The sound effects check box: keeps whether the game plays sounds.
 */
public class SoundEffectsClickListener implements View.OnClickListener {

	private final SettingsScreen screen;

	public SoundEffectsClickListener(final SettingsScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(final View view) {
		Preferences.setSoundEnabled(screen, screen.soundEffectsCheckBox.isChecked());
	}
}
