package com.evvobex.alchemyclassic;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * The name filter field opens no keyboard of its own (input type 0): a tap asks for the name in a dialog,
 * whose text becomes the filter ("Show all" empties it).
 */
public class NameFieldTouchListener implements View.OnTouchListener, DialogInterface.OnClickListener {

	private final GameScreen screen;
	private EditText nameField;

	public NameFieldTouchListener(final GameScreen screen) {
		this.screen = screen;
	}

	@Override
	public boolean onTouch(final View view, final MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			nameField = new EditText(screen);
			nameField.setSingleLine();
			nameField.setText(screen.elementNameFilter.getText());
			new AlertDialog.Builder(screen).setTitle(R.string.name_filter_title).setView(nameField)
					.setPositiveButton(R.string.name_filter_ok, this).setNegativeButton(R.string.name_filter_clear, this)
					.show();
		}
		return true;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		screen.elementNameFilter.setText(which == DialogInterface.BUTTON_POSITIVE ? nameField.getText().toString() : "");
	}
}
