package com.evvobex.alchemyclassic;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvobex.alchemyclassic.legacy.Settings;

/**
 * The game's stored settings and flags, in the preferences file the legacy Settings reads.
 */
public class Preferences {

	/** The game icon size: 0 small, 1 normal, 2 big. */
	public static final String GAME_ICONS_SIZE = "GAME_ICONS_SIZE";
	/** When the game was first started, epoch ms. */
	public static final String GAME_FIRST_TIME_START_TIME = "GAME_FIRST_TIME_START_TIME";
	private static final String ANIMATION = "ANIMATION";
	private static final String ONLY_NEW_COMBINATIONS = "ONLY_NEW_COMBINATIONS";
	private static final String SHOW_NOT_OPENED = "SHOW_NOT_OPENED";
	private static final String HELP_CHANGED = "HELP_CHANGED";
	private static final String MILESTONE = "MILESTONE_";
	private static final String GRID_UI_SHOWN = "GRID_UI_SHOWN";
	private static final String GRID_UI_UNIQUE = "GRID_UI_UNIQUE";
	private static final String LAST_QUEST = "LAST_QUEST";
	private static final String STARTUP = "STARTUP";
	private static final String RATE_DIALOG_ASKED = "RATE_DIALOG_ASKED";

	/** The playing time is counted up to 100 days. */
	public static long maxSpentSeconds = 100L * 24 * 3600;

	/** Play time after which the rate dialog is shown once. */
	private static final long RATE_DIALOG_SECONDS = 3600;

	private static SharedPreferences get(final Context context) {
		return Settings.get(context);
	}

	public static String getLanguage(final Context context) {
		return Settings.GetLanguageCode(context);
	}

	/** Keeps the language code, or null for the device language. */
	public static void setLanguage(final Context context, final String code) {
		get(context).edit().putString(Settings.LANGUAGE, code).putBoolean(HELP_CHANGED, true).commit();
	}

	public static boolean isSoundEnabled(final Context context) {
		return Settings.GetPlaySoundEffects(context);
	}

	public static void setSoundEnabled(final Context context, final boolean enabled) {
		get(context).edit().putBoolean(Settings.SOUND_EFFECTS, enabled).commit();
	}

	public static boolean isAnimationEnabled(final Context context) {
		return get(context).getBoolean(ANIMATION, true);
	}

	public static void setAnimationEnabled(final Context context, final boolean enabled) {
		get(context).edit().putBoolean(ANIMATION, enabled).commit();
	}

	public static boolean isOnlyNewCombinations(final Context context) {
		return get(context).getBoolean(ONLY_NEW_COMBINATIONS, false);
	}

	public static void setOnlyNewCombinations(final Context context, final boolean enabled) {
		get(context).edit().putBoolean(ONLY_NEW_COMBINATIONS, enabled).commit();
	}

	/** Strict mode lets only combinations that open a new element react: the "only new" setting. */
	public static boolean isStrictMode(final Context context) {
		return isOnlyNewCombinations(context);
	}

	public static boolean isShowNotOpened(final Context context) {
		return get(context).getBoolean(SHOW_NOT_OPENED, false);
	}

	public static void setShowNotOpened(final Context context, final boolean showNotOpened) {
		get(context).edit().putBoolean(SHOW_NOT_OPENED, showNotOpened).commit();
	}

	/** True once after an element is opened or the language changes; reading it clears it. */
	public static boolean isHelpChanged(final Context context) {
		final boolean changed = get(context).getBoolean(HELP_CHANGED, false);
		get(context).edit().remove(HELP_CHANGED).commit();
		return changed;
	}

	static void setHelpChanged(final Context context) {
		get(context).edit().putBoolean(HELP_CHANGED, true).commit();
	}

	public static int getMilestoneFlag(final Context context, final int count) {
		return get(context).getInt(MILESTONE + count, 0);
	}

	public static void setMilestoneFlag(final Context context, final int count) {
		get(context).edit().putInt(MILESTONE + count, 1).commit();
	}

	public static boolean isGridUiShown(final Context context) {
		return get(context).getBoolean(GRID_UI_SHOWN, false);
	}

	public static void markGridUiShown(final Context context) {
		get(context).edit().putBoolean(GRID_UI_SHOWN, true).commit();
	}

	public static boolean isGridUiUnique(final Context context) {
		return get(context).getBoolean(GRID_UI_UNIQUE, false);
	}

	public static void setGridUiUnique(final Context context) {
		get(context).edit().putBoolean(GRID_UI_UNIQUE, true).commit();
	}

	/** The game has one board. */
	public static int getBoardId(final Context context) {
		return 0;
	}

	public static int getRibbonPage(final Context context) {
		return Settings.GetElementColCount(context);
	}

	public static void setRibbonPage(final Context context, final int page) {
		get(context).edit().putInt(Settings.RIBBON_PAGE, page).commit();
	}

	public static void setLastCompletedQuest(final Context context, final String key) {
		setLastQuest(context, key);
	}

	public static void setLastQuest(final Context context, final String key) {
		get(context).edit().putString(LAST_QUEST, key).commit();
	}

	public static void setStartupFlag(final Context context, final boolean startup) {
		get(context).edit().putBoolean(STARTUP, startup).commit();
	}

	public static boolean isFirstLaunch(final Context context) {
		return get(context).getBoolean(STARTUP, true);
	}

	/** Starts the playing time and the first start time again, as for a new game. */
	public static void resetStartup(final Context context) {
		get(context).edit().remove(GAME_FIRST_TIME_START_TIME).remove(Settings.SPENT_SECONDS)
				.remove(RATE_DIALOG_ASKED).commit();
	}

	/** True once, when the playing time first reaches an hour. */
	public static boolean shouldShowRateDialog(final Context context) {
		if (get(context).getBoolean(RATE_DIALOG_ASKED, false) || getSpentSeconds(context) < RATE_DIALOG_SECONDS) {
			return false;
		}
		get(context).edit().putBoolean(RATE_DIALOG_ASKED, true).commit();
		return true;
	}

	public static boolean isTimerRunning(final Context context) {
		return getSpentSeconds(context) < maxSpentSeconds;
	}

	public static long getSpentSeconds(final Context context) {
		return Settings.GetGameTime(context);
	}

	public static void setSpentSeconds(final long seconds, final Context context) {
		get(context).edit().putLong(Settings.SPENT_SECONDS, seconds).commit();
	}
}
