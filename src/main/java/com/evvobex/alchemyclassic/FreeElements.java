package com.evvobex.alchemyclassic;

import java.util.ArrayList;
import java.util.List;

/**
 * The elements of the catalogue outside the locked pack.
 */
public class FreeElements {

	public static List<Integer> getAll() {
		final List<Integer> free = new ArrayList<Integer>(ElementRepository.getAllElements().keySet());
		free.removeAll(ElementRepository.getLockedElementIds());
		return free;
	}
}
