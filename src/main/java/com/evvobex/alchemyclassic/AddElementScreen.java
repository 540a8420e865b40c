package com.evvobex.alchemyclassic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The Class AddElementScreen. Lists the opened elements the game screen passes (ELEMENT_IDS); a tap
 * chooses or unchooses an element, and the add button returns the chosen ids (SELECTED_ELEMENTS) to be
 * placed on the board. Back returns nothing (RESULT_CANCELED).
 */
public class AddElementScreen extends Activity {

	/** The element list. */
	private ListView listView;

	/** The listed elements, in the order of ELEMENT_IDS. */
	private final ArrayList<Element> elements = new ArrayList<Element>();

	/**
	 * On create.
	 *
	 * @param savedInstanceState
	 *            the saved instance state
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppInitializer.init(this);
		setContentView(R.layout.add_element_screen);

		ElementRepository.getElements(this);
		final int[] ids = getIntent().getIntArrayExtra("ELEMENT_IDS");
		for (int i = 0; i < ids.length; i++) {
			elements.add(ElementRepository.getAllElements().get(ids[i]));
		}

		listView = (ListView) findViewById(R.id.add_element_list);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<Element>(this, android.R.layout.simple_list_item_multiple_choice,
				elements) {
			@Override
			public View getView(final int position, final View convertView, final ViewGroup parent) {
				final TextView row = (TextView) super.getView(position, convertView, parent);
				row.setText(getItem(position).getName());
				row.setCompoundDrawablesWithIntrinsicBounds(getItem(position).getImageResId(), 0, 0, 0);
				return row;
			}
		});

		findViewById(R.id.add_element_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				returnSelectedElements();
			}
		});
	}

	/**
	 * Finishes with RESULT_OK and the ids of the chosen elements, in list order (empty when none is
	 * chosen).
	 */
	final void returnSelectedElements() {
		final SparseBooleanArray checked = listView.getCheckedItemPositions();
		final ArrayList<Integer> selected = new ArrayList<Integer>();
		for (int i = 0; i < elements.size(); i++) {
			if (checked.get(i)) {
				selected.add(elements.get(i).getId());
			}
		}
		final int[] ids = new int[selected.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = selected.get(i);
		}
		final Intent data = new Intent();
		data.putExtra("SELECTED_ELEMENTS", ids);
		setResult(RESULT_OK, data);
		finish();
	}
}
