/*
 * Builds the settings screen: onCreate fills three spinners (language, ribbon icon size, game icon
 * size) and three check boxes from stored values, and only then attaches one listener to each
 * control. The language adapter starts with a default entry that has a null code, followed by the
 * languages from ElementRepository, so repository position x becomes adapter position x + 1.
 * refreshLabels applies the current locale to the element data, reloads the elements, and re-reads
 * the texts of the language label and the three check boxes from resources.
 */
package com.evvobex.alchemyclassic;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * The Class SettingsScreen: Initializes game parameters setup
 */
public class SettingsScreen extends Activity {

	/** The sound effects check box. */
	CheckBox soundEffectsCheckBox;

	/** The animation check box. */
	CheckBox animationCheckBox;

	/** The only new combinations check box. */
	CheckBox onlyNewCombinationsCheckBox;
	
	/** The Language spinner drop down */
	private Spinner languageSpinner;

	/** The Language label text view */
	TextView languageLabel;

	/** The ribbon icon size spinner */
	private Spinner ribbonIconSizeSpinner;

	/** The game icon size spinner */
	private Spinner gameIconSizeSpinner;

	/** Is small icons in ribbon */
	boolean smallIconsInRibbon;

	/** The game icon size selection index */
	int gameIconSize;

	/**
	 * Reloads localized data and refreshes the screen's labels.
	 */
	static void refreshLabels(final SettingsScreen screen) {
		// The locale is applied to the element data and the elements are reloaded first; then each
		// label's text is read again from the screen's resources.
		ElementRepository.updateLocale(screen.getResources());
		ElementRepository.reloadElements(screen.getResources());
		final String languageText = screen.getResources().getString(R.string.settings_screen_language);
		final String soundText = screen.getResources().getString(R.string.settings_screen_sound_enabled);
		final String animationText = screen.getResources().getString(R.string.settings_screen_animation_enabled);
		final String onlyNewCombinationsText = screen.getResources().getString(R.string.settings_screen_only_new_combinations);
		screen.languageLabel.setText(languageText);
		screen.onlyNewCombinationsCheckBox.setText(onlyNewCombinationsText);
		screen.animationCheckBox.setText(animationText);
		screen.soundEffectsCheckBox.setText(soundText);
	}

	/**
	 * Initial selections and checked states are set before any listener is attached, so filling
	 * the controls does not trigger their listeners.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppInitializer.init(getBaseContext());

		setContentView(R.layout.settings_screen);
		
		final ArrayAdapter<LanguageOption> languageAdapter = new ArrayAdapter<LanguageOption>(this, android.R.layout.simple_spinner_item);

		final String defaultLanguage = getResources().getString(R.string.settings_screen_default_language);
		// Position 0 is the default language with a null code; it stays selected when no stored
		// language matches.
		languageAdapter.add(new LanguageOption(0, null, defaultLanguage));
		final String preferredLanguage = Preferences.getLanguage(getApplicationContext());
		int selectedLanguage = 0;
		// Matching ignores case, so a stored "DE" selects a language coded "de". The + 1 skips the
		// default entry, and if several languages match, the last one wins.
		for (int x = 0; x < ElementRepository.getLanguages(getResources()).size(); ++x) {
			final LanguageOption lo = ElementRepository.getLanguages(getResources()).get(x);
			if (lo.getCode() != null && preferredLanguage != null && lo.getCode().compareToIgnoreCase(preferredLanguage) == 0)
				selectedLanguage = x + 1;
			languageAdapter.add(lo);
		}
		languageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
        // Ribbon size options by index: 0 is small and 1 is normal.
        final ArrayAdapter<String> ribbonSizeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		ribbonSizeAdapter.add(this.getResources().getString(R.string.settings_screen_spinner_option_small));
		ribbonSizeAdapter.add(this.getResources().getString(R.string.settings_screen_spinner_option_normal));
		ribbonSizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		// Game size options by index: 0 is small, 1 is normal and 2 is big.
		final ArrayAdapter<String> gameSizeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		gameSizeAdapter.add(this.getResources().getString(R.string.settings_screen_spinner_option_small));
		gameSizeAdapter.add(this.getResources().getString(R.string.settings_screen_spinner_option_normal));
		gameSizeAdapter.add(this.getResources().getString(R.string.settings_screen_spinner_option_big));
		gameSizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		soundEffectsCheckBox = (CheckBox) findViewById(R.id.settings_dialog_cb_sound_effects);
		animationCheckBox = (CheckBox) findViewById(R.id.settings_dialog_cb_animation_effects);
		onlyNewCombinationsCheckBox = (CheckBox) findViewById(R.id.settings_dialog_cb_only_new_combinations);

		languageSpinner = (Spinner) findViewById(R.id.settings_screen_languages_spinner);
		languageLabel = (TextView) findViewById(R.id.settings_screen_text_view_language);
		ribbonIconSizeSpinner = (Spinner) findViewById(R.id.settings_screen_ribbon_icon_size_spinner);
		gameIconSizeSpinner = (Spinner) findViewById(R.id.settings_screen_game_icon_size_spinner);

		languageSpinner.setAdapter(languageAdapter);
		languageSpinner.setSelection(selectedLanguage);

		// Icon sizes are read directly from the named SharedPreferences file rather than through
		// Preferences. Missing keys give normal ribbon icons and game size index 1, which is
		// normal.
		final SharedPreferences sp = this.getSharedPreferences("com.evvobex.alchemyclassic_preferences", Activity.MODE_PRIVATE);

		smallIconsInRibbon = sp.getBoolean("SMALL_ICONS_IN_RIBBON", false);
		gameIconSize = sp.getInt("GAME_ICONS_SIZE", 1);

		ribbonIconSizeSpinner.setAdapter(ribbonSizeAdapter);
        // The stored boolean maps to a spinner index: true selects 0 (small) and false selects 1
        // (normal).
        ribbonIconSizeSpinner.setSelection(smallIconsInRibbon ? 0 : 1);
		gameIconSizeSpinner.setAdapter(gameSizeAdapter);
		// The stored int is used as the spinner position as it is, so 2 selects big.
		gameIconSizeSpinner.setSelection(gameIconSize);
		
		soundEffectsCheckBox.setChecked(Preferences.isSoundEnabled(getApplicationContext()));
		animationCheckBox.setChecked(Preferences.isAnimationEnabled(getApplicationContext()));
		onlyNewCombinationsCheckBox.setChecked(Preferences.isOnlyNewCombinations(getApplicationContext()));

		soundEffectsCheckBox.setOnClickListener(new SoundEffectsClickListener(this));
		onlyNewCombinationsCheckBox.setOnClickListener(new OnlyNewCombinationsClickListener(this));
		animationCheckBox.setOnClickListener(new AnimationClickListener(this));
		languageSpinner.setOnItemSelectedListener(new LanguageSelectedListener(this));
		ribbonIconSizeSpinner.setOnItemSelectedListener(new RibbonIconSizeSelectedListener(this));
		gameIconSizeSpinner.setOnItemSelectedListener(new GameIconSizeSelectedListener(this));

	}
}
