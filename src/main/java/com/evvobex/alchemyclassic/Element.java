package com.evvobex.alchemyclassic;

/**
 * An element of the catalogue; the game's name for an ElementItem.
 */
public class Element extends ElementItem {

	Element(final int id, final String code, final int groupId) {
		super(id, code, groupId);
	}
}
