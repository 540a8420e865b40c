package com.evvobex.alchemyclassic;

import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The grid UI: the ribbon widened over the whole screen (its page is the column count). There an element
 * is dragged from its cell onto another cell, and the two are combined without board pieces.
 */
public class GridUiController {

	private final GameScreen screen;
	private int columnCount;

	/** The item last pressed, shown selected. */
	private View highlightedItem;

	/** The cell whose element is being dragged, hidden meanwhile. */
	private View hiddenItem;

	public GridUiController(final GameScreen screen) {
		this.screen = screen;
	}

	/** True while the ribbon covers every column. */
	public final boolean isGridUi() {
		return columnCount > 0 && Preferences.getRibbonPage(screen) == columnCount;
	}

	final void setColumnCount(final int columnCount) {
		this.columnCount = columnCount;
	}

	final int getColumnCount() {
		return columnCount;
	}

	/** Puts the status line in the name view of the current mode and shows the progress there. */
	final void refresh() {
		screen.updateElementNameView();
		screen.setStatusText(null);
	}

	final void showGrid() {
		refresh();
	}

	final void hideGrid() {
		reset();
		refresh();
	}

	/** After a turn of the screen the name view of the new orientation is used. */
	final void updateLayout() {
		refresh();
	}

	/** In the grid UI the name of the item last pressed is shown under it. */
	final void setNameVisible(final boolean visible) {
		if (highlightedItem != null) {
			highlightedItem.findViewById(R.id.element_item_name)
					.setVisibility(visible && isGridUi() ? View.VISIBLE : View.GONE);
		}
	}

	final void highlightItem(final View item) {
		if (highlightedItem != null) {
			highlightedItem.setSelected(false);
			setNameVisible(false);
		}
		highlightedItem = item;
		item.setSelected(true);
		setNameVisible(true);
	}

	/** The dragged element leaves its cell empty until it is dropped. */
	final void startDrag(final BoardPiece piece, final View item) {
		hiddenItem = item;
		item.setVisibility(View.INVISIBLE);
	}

	/** The dragged element is where its floating image is. */
	final void moveElement(final BoardPiece piece, final ImageView image) {
		final AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) image.getLayoutParams();
		piece.setPosition(params.x, params.y);
	}

	/**
	 * Combines the dropped element with the one of the cell under its centre, if any. The piece is
	 * placed in the grid's own coordinates, with the board's top added.
	 */
	final void dropElement(final BoardPiece piece) {
		final int x = piece.getBounds().centerX();
		final int y = piece.getBounds().centerY() - screen.absoluteLayout.getTop();
		final int position = screen.elementGrid.pointToPosition(x, y);
		final View target = position < 0 ? null
				: screen.elementGrid.getChildAt(position - screen.elementGrid.getFirstVisiblePosition());
		if (target instanceof GridItemLinearLayout && target != hiddenItem) {
			final ArrayList<BoardPiece> pieces = new ArrayList<BoardPiece>();
			pieces.add(piece);
			pieces.add(ElementRepository.createPiece(screen, (Element) ((GridItemLinearLayout) target).getElement(), 0, 0));
			screen.tryCombine(pieces, true);
		}
		reset();
	}

	/** True while a cell is emptied by a drag. */
	final boolean isHidden() {
		return hiddenItem != null;
	}

	/** Shows the dragged element's cell again. */
	final void reset() {
		if (hiddenItem != null) {
			hiddenItem.setVisibility(View.VISIBLE);
			hiddenItem = null;
		}
	}
}
