package com.evvobex.alchemyclassic;

/**
 * Help's "all elements": lists every element; the choice is kept.
 */
public class ShowAllClickListener extends ShowNotOpenedClickListener {

	public ShowAllClickListener(final HelpScreen screen) {
		super(screen, false);
	}
}
