package com.evvobex.alchemyclassic;

import android.view.View;

/**
 * Help's "not opened": lists only the elements not opened yet; the choice is kept.
 */
public class ShowNotOpenedClickListener implements View.OnClickListener {

	private final HelpScreen screen;
	private final boolean notOpenedOnly;

	public ShowNotOpenedClickListener(final HelpScreen screen) {
		this(screen, true);
	}

	ShowNotOpenedClickListener(final HelpScreen screen, final boolean notOpenedOnly) {
		this.screen = screen;
		this.notOpenedOnly = notOpenedOnly;
	}

	@Override
	public void onClick(final View view) {
		Preferences.setShowNotOpened(screen, notOpenedOnly);
		screen.elementAdapter.setShowNotOpenedOnly(notOpenedOnly);
		screen.elementAdapter.notifyDataSetChanged();
	}
}
