/*
 * Holds where an element sits on the board and how big its square icon is; width, height and
 * bounds all come from the one size field, which the creator of the piece fills in.
 */
package com.evvobex.alchemyclassic;

import android.graphics.Rect;

/**
 * An element placed on the board: its position (top-left corner) and its square icon size.
 */
public class BoardPiece {

	private int x;
	private int y;
	private final Element element;
	boolean selected;
	/**
	 * Not set by the constructor, so it stays 0 until createPiece scales it by the icon size
	 * setting; at 0 the bounds are empty.
	 */
	int size;

	public BoardPiece(final int x, final int y, final Element element, final boolean selected) {
		this.x = x;
		this.y = y;
		this.element = element;
		this.selected = selected;
	}

	public Element getElement() {
		return element;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return size;
	}

	public int getHeight() {
		return size;
	}

	public void setPosition(final int x, final int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Example: x=10, y=20 and size=48 give (10,20)-(58,68), where the right and bottom edges are
	 * exclusive.
	 */
	public Rect getBounds() {
		return new Rect(x, y, x + size, y + size);
	}
}
