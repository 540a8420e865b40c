package com.evvobex.alchemyclassic;

import android.view.View;

/**
 * The animation check box: keeps whether the game animates new elements.
 */
public class AnimationClickListener implements View.OnClickListener {

	private final SettingsScreen screen;

	public AnimationClickListener(final SettingsScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(final View view) {
		Preferences.setAnimationEnabled(screen, screen.animationCheckBox.isChecked());
	}
}
