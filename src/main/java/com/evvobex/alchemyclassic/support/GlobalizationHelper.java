package com.evvobex.alchemyclassic.support;

import com.evvobex.alchemyclassic.AppInitializer;
import com.evvobex.alchemyclassic.MainActivity;
import com.evvobex.alchemyclassic.Preferences;

import java.util.Locale;

/**
 * The language of the app: the game's language codes ("ru", "zh-rCN", "cz") and their locales. The
 * language is the one stored value the Lite game's settings also write (Preferences.getLanguage).
 */
public class GlobalizationHelper {

	/**
	 * Applies the stored language (or the device's when none is stored) to MainActivity's resources.
	 */
	public static void SetCurrentLocale() {
		AppInitializer.init(MainActivity.getInstance());
	}

	/** The name of the current locale ("ru", "zh_CN"), as convert2LetterLanguageCodeTo2LetterLocale names it. */
	public static String getLocaleName() {
		return MainActivity.getInstance().getResources().getConfiguration().getLocales().get(0).toString();
	}

	/** Keeps the language code and applies it. */
	public static void SetApplicationLocale(String code) {
		Preferences.setLanguage(MainActivity.getInstance(), code);
		SetCurrentLocale();
	}

	/**
	 * The game's language code of a locale name: "zh_CN" or "zh-CN" gives "zh-rCN", "cs" gives "cz", "en_US"
	 * gives "en" (only the Chinese codes name a region).
	 */
	public static String convert2LetterLanguageLocaleTo2LetterLanguageCode(String twoLetterISO) {
		String[] parts = twoLetterISO.split("[-_]");
		if ("zh".equals(parts[0]) && parts.length > 1) {
			return "zh-r" + parts[1];
		}
		return "cs".equals(parts[0]) ? "cz" : parts[0];
	}

	/**
	 * The locale of a language code: "zh-rCN" gives zh_CN, "cz" (the game's code for Czech) gives cs.
	 */
	public static Locale convert2LetterLanguageCodeTo2LetterLocale(String code) {
		String[] parts = code.split("-r");
		String language = "cz".equals(parts[0]) ? "cs" : parts[0];
		return parts.length > 1 ? new Locale(language, parts[1]) : new Locale(language);
	}
}
