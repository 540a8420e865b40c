package com.evvobex.alchemyclassic;

import android.view.View;
import android.widget.AdapterView;

/**
 * A group chosen in the gallery: the ribbon shows that group's elements (the first group, 0, all).
 */
public class GroupSelectedListener implements AdapterView.OnItemSelectedListener {

	private final GameScreen screen;

	public GroupSelectedListener(final GameScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
		screen.groupAdapter.selectedGroupId = (int) id;
		screen.elementAdapter.refreshElements((int) id, screen.elementNameFilter.getText().toString(), true);
		screen.elementAdapter.notifyDataSetChanged();
	}

	@Override
	public void onNothingSelected(final AdapterView<?> parent) {
	}
}
