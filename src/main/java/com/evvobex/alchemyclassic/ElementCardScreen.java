package com.evvobex.alchemyclassic;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The Class ElementCardScreen. Shows one element (ELEMENT_ID): its image and name, and a "not opened yet"
 * line when IS_OPENED_ELEMENT is true, which the ribbon sets for an element the player has NOT opened.
 */
public class ElementCardScreen extends Activity {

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
		setContentView(R.layout.element_card_screen);

		ElementRepository.getElements(this);
		final Element element = ElementRepository.getAllElements().get(getIntent().getIntExtra("ELEMENT_ID", 0));
		final boolean notOpened = getIntent().getBooleanExtra("IS_OPENED_ELEMENT", false);

		((ImageView) findViewById(R.id.element_card_image)).setImageResource(element.getImageResId());
		((TextView) findViewById(R.id.element_card_name)).setText(element.getName());
		findViewById(R.id.element_card_not_opened).setVisibility(notOpened ? View.VISIBLE : View.GONE);
	}
}
