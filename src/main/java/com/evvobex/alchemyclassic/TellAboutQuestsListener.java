package com.evvobex.alchemyclassic;

import android.content.DialogInterface;

/**
 * "Show" on the dialog that tells about quests: offers the quests, as the quests button does.
 */
public class TellAboutQuestsListener implements DialogInterface.OnClickListener {

	private final GameScreen screen;

	public TellAboutQuestsListener(final GameScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		new ShowQuestsListener(screen).onClick(screen.showQuestsButton);
	}
}
