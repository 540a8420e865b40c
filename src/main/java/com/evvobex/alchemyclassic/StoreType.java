package com.evvobex.alchemyclassic;

/**
 * The store the game is published in.
 */
public enum StoreType {
	GooglePlay, SamsungApps, Lite
}
