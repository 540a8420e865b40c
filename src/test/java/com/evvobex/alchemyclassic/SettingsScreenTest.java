package com.evvobex.alchemyclassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Spinner;

import com.evvobex.alchemyclassic.legacy.Settings;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings screen (job L11): each setting is kept where the game reads it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

	private static SettingsScreen open() {
		final SettingsScreen screen = Robolectric.buildActivity(SettingsScreen.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	private static void select(final SettingsScreen screen, final int spinnerId, final int position) {
		((Spinner) screen.findViewById(spinnerId)).setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void settingsChangeAndAreKeptWhereTheGameReadsThem() {
		SettingsScreen screen = open();
		// The spinners' first callbacks report the unchanged selections: nothing is written.
		assertEquals(Collections.singleton(Preferences.GAME_FIRST_TIME_START_TIME), Settings.get(screen).getAll().keySet());

		screen.soundEffectsCheckBox.performClick();
		screen.animationCheckBox.performClick();
		screen.onlyNewCombinationsCheckBox.performClick();
		select(screen, R.id.settings_screen_ribbon_icon_size_spinner, 0);
		select(screen, R.id.settings_screen_game_icon_size_spinner, 2);
		assertFalse(Preferences.isSoundEnabled(screen));
		assertTrue(Settings.HasSoundState(screen));
		assertFalse(Preferences.isAnimationEnabled(screen));
		assertTrue(Preferences.isStrictMode(screen));
		assertTrue(Settings.get(screen).getBoolean("SMALL_ICONS_IN_RIBBON", false));
		assertEquals(2, Settings.get(screen).getInt(Preferences.GAME_ICONS_SIZE, 1));

		screen = open();
		assertFalse(screen.soundEffectsCheckBox.isChecked());
		assertFalse(screen.animationCheckBox.isChecked());
		assertTrue(screen.onlyNewCombinationsCheckBox.isChecked());
		assertEquals(0, ((Spinner) screen.findViewById(R.id.settings_screen_ribbon_icon_size_spinner)).getSelectedItemPosition());
		assertEquals(2, ((Spinner) screen.findViewById(R.id.settings_screen_game_icon_size_spinner)).getSelectedItemPosition());
	}

	@Test
	public void choosingALanguageRelabelsTheScreenAndTheElements() {
		final SettingsScreen screen = open();
		select(screen, R.id.settings_screen_languages_spinner, 2);
		assertEquals("ru", Settings.GetLanguageCode(screen));
		assertEquals("Язык", screen.languageLabel.getText().toString());
		assertEquals("Звуковые эффекты", screen.soundEffectsCheckBox.getText().toString());
		assertEquals("Воздух", ElementRepository.getAllElements().get(1).getName());

		select(screen, R.id.settings_screen_languages_spinner, 0);
		assertEquals(null, Preferences.getLanguage(screen));
		assertEquals("Language", screen.languageLabel.getText().toString());
		assertEquals("Air", ElementRepository.getAllElements().get(1).getName());
	}
}
