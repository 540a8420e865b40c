package com.evvobex.alchemyclassic.billing;

/**
 * Told when a purchase flow has finished; the purchase is null when it failed.
 */
public interface PurchaseListener {
	void onPurchaseFinished(BillingResult result, Purchase purchase);
}
