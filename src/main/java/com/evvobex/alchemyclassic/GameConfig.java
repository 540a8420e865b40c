package com.evvobex.alchemyclassic;

/**
 * The game's configuration; the Lite start sets the edition to 0.
 */
public class GameConfig {
	public static int edition = 1;
}
