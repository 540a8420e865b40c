package com.evvobex.alchemyclassic;

/**
 * The edition built: the Lite game, whose extra elements are locked.
 */
public class GameEdition {
	public static boolean isFullVersion = false;
}
