package com.evvobex.alchemyclassic;

import java.util.List;

/**
 * The elements of the locked pack, which a purchase or promo code unlocks.
 */
public class LockedElements {

	public List<Integer> getElements() {
		return ElementRepository.getLockedElementIds();
	}
}
