package com.evvobex.alchemyclassic;

/**
 * Build switches: the store counts the locked elements, not the unlocked ones.
 */
public class BuildConfigFlags {
	public static boolean unlockedElementsEnabled = false;
}
