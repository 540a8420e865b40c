package com.evvobex.alchemyclassic;

import android.content.Context;
import android.view.View;

/**
 * The narrow button: the ribbon loses a column (from the grid UI it goes back to its widest page); at 0
 * it is hidden.
 */
public class HideRibbonListener extends ShowRibbonListener {

	public HideRibbonListener(final GameScreen screen, final Context context, final int maxPage,
			final int elementListWidth) {
		super(screen, context, maxPage, elementListWidth);
	}

	@Override
	public void onClick(final View view) {
		final int page = Preferences.getRibbonPage(context);
		showPage(page > maxPage ? maxPage : Math.max(page - 1, 0));
	}
}
