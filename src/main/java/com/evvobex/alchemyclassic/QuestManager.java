package com.evvobex.alchemyclassic;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evvobex.alchemyclassic.legacy.QuestsProcessor;
import com.evvobex.alchemyclassic.legacy.ResourceLoader;
import com.evvobex.alchemyclassic.legacy.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The quest state: the element the player looks for, the recipe components laid out for it, and the
 * quests offered; kept where the legacy QuestsProcessor reads it.
 */
public class QuestManager {

	private static SharedPreferences get(final Context context) {
		return Settings.get(context);
	}

	private static void putIds(final Context context, final String key, final List<Integer> ids) {
		if (ids == null) {
			get(context).edit().remove(key).commit();
		} else {
			get(context).edit().putString(key, TextUtils.join(",", ids)).commit();
		}
	}

	public static Element getSelectedElement(final Context context) {
		final Integer id = QuestsProcessor.getCurrentQuestElementId(context);
		return id == null ? null : ElementRepository.getAllElements().get(id);
	}

	public static void setSelectedElement(final Context context, final Element element) {
		if (element == null) {
			get(context).edit().remove(QuestsProcessor.QUEST_ELEMENT).commit();
		} else {
			get(context).edit().putInt(QuestsProcessor.QUEST_ELEMENT, element.getId()).commit();
		}
	}

	/** The component ids of the current quest, or null when no quest is laid out. */
	public static List<Integer> getQuestComponents(final Context context) {
		return get(context).contains(QuestsProcessor.QUEST_COMBINATION) ? QuestsProcessor.getSelectedCombination(context)
				: null;
	}

	public static void setQuestComponents(final Context context, final List<Integer> components) {
		putIds(context, QuestsProcessor.QUEST_COMBINATION, components);
	}

	/** Keeps the element ids of the quests offered to the player. */
	public static void setSelectedQuestList(final Context context, final List<Integer> questElementIds) {
		putIds(context, QuestsProcessor.QUEST_LIST, questElementIds);
	}

	/**
	 * Picks the element as the quest: finds a recipe for it whose components are all opened, keeps it as
	 * the quest's combination (and its hint) and returns the components, or null when there is none.
	 */
	public static List findQuestComponents(final Context context, final Element element) {
		final Map<Integer, Element> elements = ElementRepository.getAllElements();
		for (final Quest quest : ElementRepository.findQuests(elements)) {
			if (!quest.results.contains(element.getId())) {
				continue;
			}
			final List<Element> components = new ArrayList<Element>();
			for (final Integer id : quest.components) {
				if (elements.get(id).opened) {
					components.add(elements.get(id));
				}
			}
			if (components.size() == quest.components.size()) {
				setSelectedElement(context, element);
				setQuestComponents(context, quest.components);
				get(context).edit().putString(QuestsProcessor.getHintCombinationKey(element.getId()),
						TextUtils.join(",", quest.components)).commit();
				return components;
			}
		}
		return null;
	}

	/** Marks the element opened and just opened, which changes the help. */
	public static void markElementDiscovered(final Activity activity, final int elementId) {
		ElementRepository.getAllElements().get(elementId).opened = true;
		ResourceLoader.GetJustOpenedElements(activity).add(elementId);
		Preferences.setHelpChanged(activity);
	}

	/** Forgets the quest, the quests offered and every quest's hint. */
	public static void clearQuests(final Context context) {
		final SharedPreferences.Editor editor = get(context).edit().remove(QuestsProcessor.QUEST_ELEMENT)
				.remove(QuestsProcessor.QUEST_COMBINATION).remove(QuestsProcessor.QUEST_LIST);
		for (final String key : QuestsProcessor.getAllCombinationHintKeys(context).keySet()) {
			editor.remove(key);
		}
		editor.commit();
	}
}
