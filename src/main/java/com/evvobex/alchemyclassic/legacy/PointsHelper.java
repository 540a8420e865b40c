package com.evvobex.alchemyclassic.legacy;

import android.content.Context;

/**
 * Reads the game points the native game stores.
 */
public class PointsHelper {

	/** The preferences file of the points. */
	public static final String SETTINGS_NAME = "PointsSettings";

	/** The points, an int; absent until points are first stored. */
	public static final String POINTS = "AlchemyPoints";

	public static int getPoints(final Context context, final int defaultValue) {
		return context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE).getInt(POINTS, defaultValue);
	}
}
