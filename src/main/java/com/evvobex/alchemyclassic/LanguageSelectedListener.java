package com.evvobex.alchemyclassic;

import android.view.View;
import android.widget.AdapterView;

/**
 * The language spinner: keeps the chosen language, applies it and relabels the screen. The callback
 * that reports the language already kept changes nothing.
 */
public class LanguageSelectedListener implements AdapterView.OnItemSelectedListener {

	private final SettingsScreen screen;

	public LanguageSelectedListener(final SettingsScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
		final String code = ((LanguageOption) parent.getItemAtPosition(position)).getCode();
		final String kept = Preferences.getLanguage(screen);
		if (code == null ? kept == null : code.equalsIgnoreCase(kept)) {
			return;
		}
		Preferences.setLanguage(screen, code);
		ElementRepository.updateLocale(screen.getApplicationContext().getResources());
		SettingsScreen.refreshLabels(screen);
	}

	@Override
	public void onNothingSelected(final AdapterView<?> parent) {
	}
}
