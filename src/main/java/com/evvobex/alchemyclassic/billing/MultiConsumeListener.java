package com.evvobex.alchemyclassic.billing;

import java.util.List;

/**
 * Told when several purchases have been consumed; the results are in the purchases' order.
 */
public interface MultiConsumeListener {
	void onConsumeMultipleFinished(List<Purchase> purchases, List<BillingResult> results);
}
