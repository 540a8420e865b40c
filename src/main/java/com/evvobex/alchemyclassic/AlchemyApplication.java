package com.evvobex.alchemyclassic;

import android.app.Application;

/**
 * The application class of the game.
 */
public class AlchemyApplication extends Application {
}
