package com.evvobex.alchemyclassic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The add-element screen returns the chosen ids; the card shows its element. */
@RunWith(RobolectricTestRunner.class)
public class CardScreensTest {

	private int[] addElements(final int... positions) {
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddElementScreen.class)
				.putExtra("ELEMENT_IDS", new int[] { 1, 2, 3, 4 })
				.putExtra("ELEMENT_CODES", new String[] { "air", "earth", "fire", "water" });
		final AddElementScreen screen = Robolectric.buildActivity(AddElementScreen.class, intent).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.add_element_list);
		for (final int position : positions) {
			shadowOf(list).performItemClick(position);
		}
		screen.findViewById(R.id.add_element_button).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		return shadowOf(screen).getResultIntent().getIntArrayExtra("SELECTED_ELEMENTS");
	}

	@Test
	public void addReturnsTheChosenElements() {
		assertArrayEquals(new int[] { 2, 4 }, addElements(3, 1, 0, 0));
		assertArrayEquals(new int[0], addElements());
	}

	@Test
	public void cardShowsTheElement() {
		for (final boolean notOpened : new boolean[] { false, true }) {
			final Intent intent = new Intent(RuntimeEnvironment.getApplication(), ElementCardScreen.class)
					.putExtra("ELEMENT_ID", 5).putExtra("IS_OPENED_ELEMENT", notOpened);
			final Activity card = Robolectric.buildActivity(ElementCardScreen.class, intent).setup().get();
			final Element element = ElementRepository.getAllElements().get(5);
			assertEquals(element.getName(), ((TextView) card.findViewById(R.id.element_card_name)).getText());
			assertEquals(element.getImageResId(), shadowOf(((ImageView) card
					.findViewById(R.id.element_card_image)).getDrawable()).getCreatedFromResId());
			assertEquals(notOpened ? View.VISIBLE : View.GONE,
					card.findViewById(R.id.element_card_not_opened).getVisibility());
		}
	}
}
