package com.evvobex.alchemyclassic;

import android.content.Context;

import com.evvobex.alchemyclassic.legacy.Settings;

/**
 * Prepares a screen: hands the application context to the repository, records the first start time
 * and applies the chosen language.
 */
public class AppInitializer {

	public static void init(final Context context) {
		ElementRepository.context = context.getApplicationContext();
		if (!Settings.get(context).contains(Preferences.GAME_FIRST_TIME_START_TIME)) {
			Settings.get(context).edit().putLong(Preferences.GAME_FIRST_TIME_START_TIME, System.currentTimeMillis())
					.commit();
		}
		ElementRepository.updateLocale(context.getResources());
	}
}
