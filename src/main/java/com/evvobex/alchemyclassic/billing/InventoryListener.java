package com.evvobex.alchemyclassic.billing;

/**
 * Told when the query of the owned products has finished.
 */
public interface InventoryListener {
	void onInventoryQueried(BillingResult result, Inventory inventory);
}
