package com.evvobex.alchemyclassic;

import java.util.List;

/**
 * Writes a list of element ids as their names, "Fire + Water".
 */
public class QuestFormatter {

	public static String format(final List<Integer> elementIds) {
		final StringBuilder text = new StringBuilder();
		for (final Integer id : elementIds) {
			text.append(text.length() == 0 ? "" : " + ").append(ElementRepository.getAllElements().get(id).getName());
		}
		return text.toString();
	}
}
