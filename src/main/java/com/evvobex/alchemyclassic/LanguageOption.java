package com.evvobex.alchemyclassic;

/**
 * A language the game offers: its code (null for the device language) and the name shown.
 */
public class LanguageOption {

	private final String code;
	private final String displayName;

	public LanguageOption(final int id, final String code, final String displayName) {
		this.code = code;
		this.displayName = displayName;
	}

	public String getCode() {
		return code;
	}

	@Override
	public String toString() {
		return displayName;
	}
}
