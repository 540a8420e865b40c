package com.evvobex.alchemyclassic;

/**
 * "Get points" on the offers dialog: points are had in the store (bought, converted or by promo code).
 */
public class TapjoyCoinsListener extends TapjoyBuyListener {

	public TapjoyCoinsListener(final GameScreen screen) {
		super(screen);
	}
}
