package com.evvobex.alchemyclassic;

import android.content.Context;
import android.view.View;

/**
 * The widen button: the ribbon gets one more column; past its widest page (all but two columns) it
 * covers every column, the grid UI.
 */
public class ShowRibbonListener implements View.OnClickListener {

	final GameScreen screen;
	final Context context;
	final int maxPage;
	final int elementListWidth;

	public ShowRibbonListener(final GameScreen screen, final Context context, final int maxPage,
			final int elementListWidth) {
		this.screen = screen;
		this.context = context;
		this.maxPage = maxPage;
		this.elementListWidth = elementListWidth;
	}

	@Override
	public void onClick(final View view) {
		final int page = Preferences.getRibbonPage(context);
		if (page >= maxPage) {
			showPage(screen.getGridUiController().getColumnCount());
			screen.showDialog(20000);
		} else {
			showPage(page + 1);
			if (page + 1 == maxPage) {
				screen.showDialog(40000);
			}
		}
	}

	/** Keeps the ribbon's page (0 = hidden) and lays the ribbon, its buttons and the board out for it. */
	final void showPage(final int page) {
		Preferences.setRibbonPage(context, page);
		GameScreen.applyElementListLayout(screen, page, elementListWidth);
		final GridUiController grid = screen.getGridUiController();
		final int shown = page > 0 ? View.VISIBLE : View.GONE;
		screen.elementGrid.setVisibility(shown);
		screen.groupGallery.setVisibility(shown);
		screen.hideRibbonButton.setVisibility(shown);
		screen.showRibbonButton.setVisibility(page < grid.getColumnCount() ? View.VISIBLE : View.GONE);
		screen.gameView.setOverlayVisible(page > 0);
		if (screen.showQuestsButton != null) {
			screen.showQuestsButton.setVisibility(grid.isGridUi() ? View.GONE : View.VISIBLE);
		}
		final int padding = grid.isGridUi() ? 0 : elementListWidth * page;
		screen.elementNameText.setPadding(padding, 0, 0, 0);
		if (screen.questText != null) {
			screen.questText.setPadding(padding, 0, 0, 0);
			screen.questText.setVisibility(grid.isGridUi() ? View.GONE : View.VISIBLE);
		}
		if (grid.isGridUi()) {
			grid.showGrid();
		} else {
			grid.hideGrid();
		}
		screen.redrawBoard();
	}
}
