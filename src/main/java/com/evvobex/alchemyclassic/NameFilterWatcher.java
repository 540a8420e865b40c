package com.evvobex.alchemyclassic;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The name filter: the ribbon shows the selected group's elements whose name holds the text, and the
 * groups count theirs.
 */
public class NameFilterWatcher implements TextWatcher {

	private final GameScreen screen;

	public NameFilterWatcher(final GameScreen screen) {
		this.screen = screen;
	}

	@Override
	public void beforeTextChanged(final CharSequence text, final int start, final int count, final int after) {
	}

	@Override
	public void onTextChanged(final CharSequence text, final int start, final int before, final int count) {
	}

	@Override
	public void afterTextChanged(final Editable text) {
		screen.elementAdapter.refreshElements(screen.groupAdapter.selectedGroupId, text.toString(), true);
		screen.refreshElementLists();
	}
}
