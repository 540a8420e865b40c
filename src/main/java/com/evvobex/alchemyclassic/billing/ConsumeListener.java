package com.evvobex.alchemyclassic.billing;

/**
 * Told when a purchase has been consumed.
 */
public interface ConsumeListener {
	void onConsumeFinished(Purchase purchase, BillingResult result);
}
