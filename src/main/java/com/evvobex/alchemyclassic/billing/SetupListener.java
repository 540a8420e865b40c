package com.evvobex.alchemyclassic.billing;

/**
 * Told when the billing client's setup has finished.
 */
public interface SetupListener {
	void onSetupFinished(BillingResult result);
}
