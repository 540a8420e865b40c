package com.evvobex.alchemyclassic;

import android.view.View;
import android.widget.AdapterView;

/**
 * The language spinner: keeps the chosen language, applies it and relabels the screen. The first
 * callback reports the selection SettingsScreen made and changes nothing, even for a kept language that
 * the spinner does not offer.
 */
public class LanguageSelectedListener implements AdapterView.OnItemSelectedListener {

	private final SettingsScreen screen;
	private boolean selectionReported;

	public LanguageSelectedListener(final SettingsScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
		if (!selectionReported) {
			selectionReported = true;
			return;
		}
		Preferences.setLanguage(screen, ((LanguageOption) parent.getItemAtPosition(position)).getCode());
		ElementRepository.updateLocale(screen.getApplicationContext().getResources());
		SettingsScreen.refreshLabels(screen);
	}

	@Override
	public void onNothingSelected(final AdapterView<?> parent) {
	}
}
