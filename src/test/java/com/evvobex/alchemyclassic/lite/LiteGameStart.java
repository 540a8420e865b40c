/*
 * Launches the Lite entry activity under Robolectric and follows the intent it starts into
 * LiteGameScreen. It prints the screen's status text, the element ribbon, the pieces on the board
 * and the visible header buttons to standard output. Nothing is asserted; a problem shows up only
 * as an exception, for example a null next intent or a failed cast.
 */
package com.evvobex.alchemyclassic.lite;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.evvobex.alchemyclassic.BoardPiece;
import com.evvobex.alchemyclassic.Element;
import com.evvobex.alchemyclassic.GameScreen;
import com.evvobex.alchemyclassic.GameView;
import com.evvobex.alchemyclassic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: starts the Lite game under Robolectric and prints what its game screen shows. Its name
 * matches no Surefire include; run it with
 *   mvn -q test -Dtest=LiteGameStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class LiteGameStart {

	@Test
	public void start() {
		final LiteAlchemy alchemy = Robolectric.buildActivity(LiteAlchemy.class).setup().get();
		// This is the intent LiteAlchemy started during setup. It is null if none was started, and
		// the next line would then throw.
		final Intent next = shadowOf(alchemy).getNextStartedActivity();
		System.out.println("[start] LiteAlchemy opens " + next.getComponent().getClassName());
		// The game screen is built with that intent, so it receives whatever extras LiteAlchemy
		// put there.
		final GameScreen screen = Robolectric.buildActivity(LiteGameScreen.class, next).setup().get();
		// Idling runs work posted during setup before anything is read from the screen.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("[start] status: " + ((TextView) screen.findViewById(R.id.game_scr_textview_element_name)).getText());

		final ListAdapter ribbon = screen.elementGrid.getAdapter();
		final StringBuilder text = new StringBuilder();
		for (int i = 0; i < ribbon.getCount(); i++) {
			// A separator goes only between names, so three elements print as "A, B, C".
			text.append(i == 0 ? "" : ", ").append(((Element) ribbon.getItem(i)).getName());
		}
		System.out.println("[start] ribbon (" + (screen.elementGrid.isShown() ? "shown" : "hidden") + "): " + text);

		// The builder is reused, so it is emptied before each section.
		text.setLength(0);
		for (final Object item : ((GameView) screen.findViewById(R.id.game_view)).getPieces()) {
			final BoardPiece piece = (BoardPiece) item;
			text.append(text.length() == 0 ? "" : ", ").append(piece.getElement().getName() + " at " + piece.getX() + "," + piece.getY());
		}
		// Prints "empty" when getPieces yields nothing.
		System.out.println("[start] board: " + (text.length() == 0 ? "empty" : text));

		text.setLength(0);
		// The header is taken as the parent of the tip button, so every sibling of that button is
		// considered.
		final ViewGroup header = (ViewGroup) screen.findViewById(R.id.game_scr_button_tip).getParent();
		for (int i = 0; i < header.getChildCount(); i++) {
			final View button = header.getChildAt(i);
			// A button is listed only if it is shown, has a nonzero width and carries a content
			// description to print.
			if (button.isShown() && button.getWidth() > 0 && button.getContentDescription() != null) {
				text.append(text.length() == 0 ? "" : ", ").append(button.getContentDescription());
			}
		}
		System.out.println("[start] buttons: " + text);
	}
}
