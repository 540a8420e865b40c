/*
 * Adapts the game's main activity for the Lite edition by setting the edition to 0 on reset,
 * choosing the Lite game screen and opening the studio website.
 */
package com.evvobex.alchemyclassic.lite;

import android.content.Intent;
import android.net.Uri;

import com.evvobex.alchemyclassic.Alchemy;
import com.evvobex.alchemyclassic.GameConfig;

/**
 * The main activity for the game for the Lite version.
 */
public class LiteAlchemy extends Alchemy {

    @Override
    protected final void resetState() {
		GameConfig.edition = 0;
    }

    @Override
    protected final Class getGameScreenClass() {
        return LiteGameScreen.class;
    }

    @Override
    protected final void openWebsite() {
        final Uri uri = Uri.parse("http://studio.example");
        // An ACTION_VIEW intent with an http URI lets the system choose a browser to open the
        // page.
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }
}
