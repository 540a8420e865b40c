package com.evvobex.alchemyclassic;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.evvobex.alchemyclassic.legacy.PointsHelper;

/**
 * The game points, kept where the legacy PointsHelper reads them; a player starts with 300.
 */
public class PointsStore {

	public static final int START_POINTS = 300;

	/** Points for the first completion of each recipe. */
	static final int QUEST_REWARD = 10;

	private static final String REWARD_CLAIMED = "QuestRewardClaimed_";

	private static SharedPreferences get(final Context context) {
		return context.getSharedPreferences(PointsHelper.SETTINGS_NAME, Context.MODE_PRIVATE);
	}

	public static int getPoints(final Context context) {
		return PointsHelper.getPoints(context, START_POINTS);
	}

	public static String getPointsText(final Context context) {
		return Integer.toString(getPoints(context));
	}

	public static void addPoints(final Context context, final int points) {
		get(context).edit().putInt(PointsHelper.POINTS, getPoints(context) + points).commit();
	}

	public static void awardPoints(final Context context, final int points, final boolean showToast) {
		addPoints(context, points);
		if (showToast) {
			Toast.makeText(context, "+" + points, Toast.LENGTH_SHORT).show();
		}
	}

	public static int getQuestReward(final Context context, final Quest quest) {
		return get(context).getBoolean(REWARD_CLAIMED + quest.getKey(), false) ? 0 : QUEST_REWARD;
	}

	public static void markRewardClaimed(final Context context, final Quest quest) {
		get(context).edit().putBoolean(REWARD_CLAIMED + quest.getKey(), true).commit();
	}

	/** Forgets the points and the rewards claimed: the player starts again with 300. */
	public static void resetPoints(final Context context) {
		get(context).edit().clear().commit();
	}
}
