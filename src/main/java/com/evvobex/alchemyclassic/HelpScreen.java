package com.evvobex.alchemyclassic;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RadioButton;

/**
 * The Class HelpScreen. Shows different help info for a user
 */
public class HelpScreen extends Activity {

	/** The show all radio. */
	private RadioButton showAllRadio;

	/** The show not opened radio. */
	private RadioButton showNotOpenedRadio;

	/** The element adapter. */
	ElementListAdapter elementAdapter;
	
	/**
	 * On create.
	 * 
	 * @param savedInstanceState
	 *            the saved instance state
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// App state is initialised before the layout is set and before the repository is loaded.
		AppInitializer.init(getBaseContext());
		
		setContentView(R.layout.help_screen);

		ElementRepository.loadElements();
		ElementRepository.initialize();
		
		final ListView listView = (ListView) findViewById(R.id.help_element_list_view);

		elementAdapter = new ElementListAdapter(this);
		// The adapter filter and both radio buttons are set from the same stored preference, so
		// they agree when the screen opens.
		elementAdapter.setShowNotOpenedOnly(Preferences.isShowNotOpened(getBaseContext()));
		listView.setAdapter(elementAdapter);

		showAllRadio = (RadioButton) findViewById(R.id.rbShowAllElements);
		showNotOpenedRadio = (RadioButton) findViewById(R.id.rbShowNotOpenedElements);

		showAllRadio.setChecked(!Preferences.isShowNotOpened(getBaseContext())); 
		showNotOpenedRadio.setChecked(Preferences.isShowNotOpened(getBaseContext()));
		
		showAllRadio
				.setOnClickListener(new ShowAllClickListener(this));
		showNotOpenedRadio.setOnClickListener(new ShowNotOpenedClickListener(this));
	}

	/**
	 * On start.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		// The list is reloaded only when the preference reports a help change. Otherwise the
		// existing rows are kept.
		if (Preferences.isHelpChanged(this)) {
			elementAdapter.reload();
			elementAdapter.notifyDataSetChanged();
		}

	}
}
