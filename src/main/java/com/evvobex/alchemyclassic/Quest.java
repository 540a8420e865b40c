package com.evvobex.alchemyclassic;

import java.util.List;

/**
 * A recipe: the component element ids that, combined on the board, give the result element ids.
 */
public class Quest {

	public final List<Integer> components;
	public final List<Integer> results;
	private final String key;

	Quest(final String key, final List<Integer> components, final List<Integer> results) {
		this.key = key;
		this.components = components;
		this.results = results;
	}

	public String getKey() {
		return key;
	}
}
