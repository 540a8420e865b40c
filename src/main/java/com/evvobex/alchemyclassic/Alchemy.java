package com.evvobex.alchemyclassic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The main activity for the game: resets the edition's state and opens its game screen.
 */
public abstract class Alchemy extends Activity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resetState();
		startActivity(new Intent(this, getGameScreenClass()));
		finish();
	}

	/** Sets the state the edition plays with. */
	protected abstract void resetState();

	/** The edition's game screen. */
	protected abstract Class<?> getGameScreenClass();

	/** Opens the edition's website. */
	protected abstract void openWebsite();
}
