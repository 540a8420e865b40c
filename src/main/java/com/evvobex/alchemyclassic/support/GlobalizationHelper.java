package com.evvobex.alchemyclassic.support;

import java.util.Locale;

/**
 * The language of the app: the game's language codes ("ru", "zh-rCN", "cz") and their locales.
 */
public class GlobalizationHelper {

	/**
	 * The locale of a language code: "zh-rCN" gives zh_CN, "cz" (the game's code for Czech) gives cs.
	 */
	public static Locale convert2LetterLanguageCodeTo2LetterLocale(String code) {
		String[] parts = code.split("-r");
		String language = "cz".equals(parts[0]) ? "cs" : parts[0];
		return parts.length > 1 ? new Locale(language, parts[1]) : new Locale(language);
	}
}
