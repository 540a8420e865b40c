package com.evvobex.alchemyclassic;

import android.graphics.Color;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvobex.alchemyclassic.legacy.ResourceLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups of the ribbon (the first one, id 0, shows all), each with the count of its ribbon elements
 * that the name filter lets through.
 */
public class ElementGroupAdapter extends BaseAdapter {

	private final GameScreen screen;
	private final boolean showCounts;
	private final List<Integer> groupIds = new ArrayList<Integer>();
	private final SparseIntArray counts = new SparseIntArray();
	private boolean newOnly;
	private String nameFilter = "";

	/** The id of the selected group (0 = all). */
	int selectedGroupId;

	public ElementGroupAdapter(final GameScreen screen, final boolean showCounts) {
		this.screen = screen;
		this.showCounts = showCounts;
		invalidateGroups();
	}

	/** Reads the groups again (their names follow the language) and counts their elements. */
	final void invalidateGroups() {
		groupIds.clear();
		groupIds.addAll(ElementRepository.getGroups().keySet());
		updateNewElementCounts(newOnly, nameFilter);
	}

	/**
	 * Counts per group the ribbon's elements whose name holds the filter; only those opened since they
	 * were last looked at (just opened) when newOnly.
	 */
	final void updateNewElementCounts(final boolean newOnly, final String nameFilter) {
		this.newOnly = newOnly;
		this.nameFilter = nameFilter;
		counts.clear();
		final List<Integer> justOpened = ResourceLoader.GetJustOpenedElements(screen);
		for (final Element element : ElementListAdapter.getRibbonElements(screen, 0, nameFilter, true)) {
			if (!newOnly || justOpened.contains(element.getId())) {
				counts.put(0, counts.get(0) + 1);
				counts.put(element.getGroupId(), counts.get(element.getGroupId()) + 1);
			}
		}
	}

	@Override
	public int getCount() {
		return groupIds.size();
	}

	@Override
	public String getItem(final int position) {
		return ElementRepository.getGroups().get(groupIds.get(position));
	}

	@Override
	public long getItemId(final int position) {
		return groupIds.get(position);
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		final TextView label = convertView instanceof TextView ? (TextView) convertView : new TextView(screen);
		label.setGravity(Gravity.CENTER);
		label.setTextColor(Color.WHITE);
		label.setText(getItem(position) + (showCounts ? " (" + counts.get(groupIds.get(position)) + ")" : ""));
		return label;
	}
}
