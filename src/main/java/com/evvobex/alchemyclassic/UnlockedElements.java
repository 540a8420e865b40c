package com.evvobex.alchemyclassic;

import java.util.ArrayList;
import java.util.List;

/**
 * The elements of the locked pack that the player has unlocked.
 */
public class UnlockedElements {

	public List<Integer> getElements() {
		final List<Integer> unlocked = new ArrayList<Integer>();
		for (final Integer id : ElementRepository.getLockedElementIds()) {
			if (!ElementRepository.getAllElements().get(id).locked) {
				unlocked.add(id);
			}
		}
		return unlocked;
	}
}
