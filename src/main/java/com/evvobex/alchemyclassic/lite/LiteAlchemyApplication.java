package com.evvobex.alchemyclassic.lite;

import com.evvobex.alchemyclassic.AlchemyApplication;

/**
 * The application class of the Lite version.
 */
public class LiteAlchemyApplication extends AlchemyApplication {
}
