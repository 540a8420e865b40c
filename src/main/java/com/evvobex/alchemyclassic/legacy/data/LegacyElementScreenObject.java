/*
 * Holds one board piece's element id and its x, y position, all fixed at construction, and writes
 * them as JSON.
 */
package com.evvobex.alchemyclassic.legacy.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An element piece on the board of the native game.
 */
public class LegacyElementScreenObject {

	private final int x;
	private final int y;
	private final int elementId;

	public LegacyElementScreenObject(final int x, final int y, final int elementId) {
		this.x = x;
		this.y = y;
		this.elementId = elementId;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getElementId() {
		return elementId;
	}

	/**
	 * The keys match the field names, so element 12 at (30, 40) gives x 30, y 40 and elementId 12.
	 */
	public JSONObject toJSON() throws JSONException {
		final JSONObject json = new JSONObject();
		json.put("x", x);
		json.put("y", y);
		json.put("elementId", elementId);
		return json;
	}
}
