package com.evvobex.alchemyclassic.legacy;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored settings of the native game, read by the legacy data transfer. The game's Preferences
 * writes them under these keys.
 */
public class Settings {

	/** The preferences file that holds the game's settings and progress. */
	public static final String PREFERENCES_NAME = "com.evvobex.alchemyclassic_preferences";

	/** Opened element ids, a comma list. */
	public static final String OPENED_ELEMENTS = "OPENED_ELEMENTS";

	/** Ids of the elements opened since they were last looked at, a comma list. */
	public static final String JUST_OPENED_ELEMENTS = "JUST_OPENED_ELEMENTS";

	/** Ids of the elements left for exploration, a comma list. */
	public static final String FOR_EXPLORATION_ELEMENTS = "FOR_EXPLORATION_ELEMENTS";

	/** The pieces on the board, "id,x,y" entries separated by ';'. */
	public static final String SCREEN_ELEMENTS = "SCREEN_ELEMENTS";

	/** True once the opened elements are also written to the opened elements file. */
	public static final String OPENED_ELEMENTS_IN_FILE = "OPENED_ELEMENTS_IN_FILE";

	/** The chosen language code ("ru", "zh-rCN"); absent for the device language. */
	public static final String LANGUAGE = "LANGUAGE";

	/** Whether sound effects play; absent until the player sets it. */
	public static final String SOUND_EFFECTS = "SOUND_EFFECTS";

	/** The seconds spent in the game. */
	public static final String SPENT_SECONDS = "SPENT_SECONDS";

	/** The ribbon page (column count) of the element list; -1 unset, 0 hidden. */
	public static final String RIBBON_PAGE = "RIBBON_PAGE";

	/** Whether the purchases or promo codes have unlocked the extra elements. */
	public static final String USER_UNLOCKED_ELEMENTS = "USER_UNLOCKED_ELEMENTS";

	public static SharedPreferences get(final Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static boolean GetOpenedElementsFromFile(final Context context) {
		return get(context).getBoolean(OPENED_ELEMENTS_IN_FILE, false);
	}

	public static String GetLanguageCode(final Context context) {
		return get(context).getString(LANGUAGE, null);
	}

	public static boolean GetPlaySoundEffects(final Context context) {
		return get(context).getBoolean(SOUND_EFFECTS, true);
	}

	public static boolean HasSoundState(final Context context) {
		return get(context).contains(SOUND_EFFECTS);
	}

	public static long GetGameTime(final Context context) {
		return get(context).getLong(SPENT_SECONDS, 0);
	}

	public static int GetElementColCount(final Context context) {
		return get(context).getInt(RIBBON_PAGE, -1);
	}

	public static boolean GetUserUnlockedElements(final Context context) {
		return get(context).getBoolean(USER_UNLOCKED_ELEMENTS, false);
	}

	public static void SetUserUnlockedElements(final Context context, final boolean unlocked) {
		get(context).edit().putBoolean(USER_UNLOCKED_ELEMENTS, unlocked).commit();
	}
}
