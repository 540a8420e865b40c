/*
 * Keeps the settings screen's smallIconsInRibbon field and the stored SMALL_ICONS_IN_RIBBON
 * setting in step with the ribbon icon size spinner, writing only when the chosen size differs
 * from the current one.
 */
package com.evvobex.alchemyclassic;

import android.view.View;
import android.widget.AdapterView;

import com.evvobex.alchemyclassic.legacy.Settings;

/**
 * The ribbon icon size spinner: position 0 (small) keeps SMALL_ICONS_IN_RIBBON true, 1 (normal) false.
 */
public class RibbonIconSizeSelectedListener implements AdapterView.OnItemSelectedListener {

	private final SettingsScreen screen;

	public RibbonIconSizeSelectedListener(final SettingsScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
		// A pick equal to the current value writes nothing: for example, position 1 while the
		// field is already false.
		if ((position == 0) != screen.smallIconsInRibbon) {
			screen.smallIconsInRibbon = position == 0;
			Settings.get(screen).edit().putBoolean("SMALL_ICONS_IN_RIBBON", screen.smallIconsInRibbon).commit();
		}
	}

	@Override
	public void onNothingSelected(final AdapterView<?> parent) {
	}
}
