package com.evvobex.alchemyclassic;

/**
 * An element of the catalogue, as the ribbon, the board and the screens show it.
 */
public class ElementItem {

	private final int id;
	private final String code;
	private final int groupId;
	String name;
	int imageResId;

	/** True while the element is in a pack that no purchase or promo code has unlocked. */
	boolean locked;

	/** True once the player has opened (discovered) the element. */
	boolean opened;

	ElementItem(final int id, final String code, final int groupId) {
		this.id = id;
		this.code = code;
		this.groupId = groupId;
	}

	public int getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public int getGroupId() {
		return groupId;
	}

	public String getName() {
		return name;
	}

	public int getImageResId() {
		return imageResId;
	}
}
