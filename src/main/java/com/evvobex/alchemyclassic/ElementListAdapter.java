package com.evvobex.alchemyclassic;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The elements of the game screen's ribbon (the opened ones, and the locked ones the player could
 * make) or of the help list (all, or only those not opened yet). A press on a ribbon item starts
 * dragging its element.
 */
public class ElementListAdapter extends BaseAdapter implements RibbonCallback {

	private final Activity activity;
	private final List<Element> elements = new ArrayList<Element>();
	private boolean showNotOpenedOnly;
	private int groupId;
	private String nameFilter = "";

	public ElementListAdapter(final Activity activity) {
		this.activity = activity;
		reload();
	}

	/** True when the element is in the group (0 = every group) and its name holds the filter. */
	static boolean matches(final Element element, final int groupId, final String nameFilter) {
		return (groupId == 0 || element.getGroupId() == groupId)
				&& element.getName().toLowerCase(Locale.getDefault()).contains(nameFilter.toLowerCase(Locale.getDefault()));
	}

	/**
	 * The ribbon's elements in catalogue order: the opened ones and, when asked, the locked ones the
	 * player could make now; those of the group whose name holds the filter.
	 */
	static List<Element> getRibbonElements(final Activity activity, final int groupId, final String nameFilter,
			final boolean withLocked) {
		final List<Element> opened = ElementRepository.getOpenedElements(activity);
		final List<Element> makeable = ShowQuestsListener.findQuestElements(activity);
		final List<Element> result = new ArrayList<Element>();
		for (final Element element : ElementRepository.getAllElements().values()) {
			if ((opened.contains(element) || withLocked && element.locked && makeable.contains(element))
					&& matches(element, groupId, nameFilter)) {
				result.add(element);
			}
		}
		return result;
	}

	final void setShowNotOpenedOnly(final Boolean notOpenedOnly) {
		showNotOpenedOnly = notOpenedOnly;
		reload();
	}

	/** Reads the elements again with the current group and filter. */
	final void reload() {
		refreshElements(groupId, nameFilter, true);
	}

	/** Shows the elements of the group (0 = all) whose name holds the filter, locked ones if asked. */
	final void refreshElements(final int groupId, final String nameFilter, final boolean withLocked) {
		this.groupId = groupId;
		this.nameFilter = nameFilter;
		elements.clear();
		if (activity instanceof GameScreen) {
			elements.addAll(getRibbonElements(activity, groupId, nameFilter, withLocked));
		} else {
			final List<Element> opened = ElementRepository.getOpenedElements(activity);
			for (final Element element : ElementRepository.getAllElements().values()) {
				if (!(showNotOpenedOnly && opened.contains(element)) && matches(element, groupId, nameFilter)) {
					elements.add(element);
				}
			}
		}
	}

	@Override
	public int getCount() {
		return elements.size();
	}

	@Override
	public Element getItem(final int position) {
		return elements.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return elements.get(position).getId();
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		final GridItemLinearLayout item = convertView instanceof GridItemLinearLayout ? (GridItemLinearLayout) convertView
				: (GridItemLinearLayout) LayoutInflater.from(activity).inflate(R.layout.element_list_item, parent, false);
		final Element element = elements.get(position);
		final boolean ribbon = activity instanceof GameScreen;
		((ImageView) item.findViewById(R.id.element_item_image)).setImageResource(element.getImageResId());
		final TextView name = (TextView) item.findViewById(R.id.element_item_name);
		name.setText(element.getName());
		name.setVisibility(ribbon ? View.GONE : View.VISIBLE);
		item.setOrientation(ribbon ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		// A locked element is shown faded: a press opens the store instead of dragging it.
		item.setAlpha(element.locked ? 0.4f : 1f);
		item.setElement(element, this);
		return item;
	}

	@Override
	public Activity getActivity() {
		return activity;
	}

	@Override
	public void onElementPressed(final ElementItem element, final GridItemLinearLayout item) {
		if (activity instanceof GameScreen) {
			final GameScreen screen = (GameScreen) activity;
			screen.setStatusText(element.getName());
			screen.startDraggingElement((Element) element, item);
		}
	}
}
