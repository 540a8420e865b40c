package com.evvobex.alchemyclassic.legacy;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the quest state the native game stores: the quest element picked, its combination, the quests
 * offered, and the combination hint of each quest.
 */
public class QuestsProcessor {

	/** The id of the element the current quest asks for. */
	public static final String QUEST_ELEMENT = "QUEST_ELEMENT";

	/** The component ids of the current quest's combination, a comma list. */
	public static final String QUEST_COMBINATION = "QUEST_COMBINATION";

	/** The element ids of the quests offered, a comma list. */
	public static final String QUEST_LIST = "QUEST_LIST";

	/** Prefix of the keys that hold a quest's combination hint (a comma list of ids). */
	public static final String HINT_KEY_PREFIX = "QUEST_HINT_";

	public static Integer getCurrentQuestElementId(final Context context) {
		final SharedPreferences preferences = Settings.get(context);
		return preferences.contains(QUEST_ELEMENT) ? Integer.valueOf(preferences.getInt(QUEST_ELEMENT, 0)) : null;
	}

	public static List<Integer> getSelectedCombination(final Context context) {
		return generateIntArrayByString(Settings.get(context).getString(QUEST_COMBINATION, null));
	}

	public static List<Integer> getCurrentQuests(final Context context) {
		return generateIntArrayByString(Settings.get(context).getString(QUEST_LIST, null));
	}

	public static HashMap<String, String> getAllCombinationHintKeys(final Context context) {
		final HashMap<String, String> hints = new HashMap<String, String>();
		for (final Map.Entry<String, ?> entry : Settings.get(context).getAll().entrySet()) {
			if (entry.getKey().startsWith(HINT_KEY_PREFIX)) {
				hints.put(entry.getKey(), String.valueOf(entry.getValue()));
			}
		}
		return hints;
	}

	public static String getHintCombinationKey(final Integer questElementId) {
		return HINT_KEY_PREFIX + questElementId;
	}

	/**
	 * Parses a comma list of ids; null or blank entries give nothing.
	 */
	public static List<Integer> generateIntArrayByString(final String ids) {
		final List<Integer> result = new ArrayList<Integer>();
		if (ids != null) {
			for (final String id : ids.split(",")) {
				if (!ResourceLoader.IsNullOrEmpty(id)) {
					result.add(Integer.valueOf(id.trim()));
				}
			}
		}
		return result;
	}
}
