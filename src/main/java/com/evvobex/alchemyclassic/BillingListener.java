package com.evvobex.alchemyclassic;

import com.evvobex.alchemyclassic.billing.BillingResult;
import com.evvobex.alchemyclassic.billing.SetupListener;

/**
 * The store's billing setup: once it works, asks which products the account owns; otherwise tells the
 * player that the store can't be reached (dialog 1) or has no billing (dialog 2).
 */
public class BillingListener implements SetupListener {

	private final GetMoreScreen screen;

	public BillingListener(final GetMoreScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onSetupFinished(final BillingResult result) {
		// The screen may have closed before the setup finished.
		if (screen.billingHelper == null) {
			return;
		}
		if (result.isSuccess()) {
			screen.showProgress(true);
			screen.billingHelper.queryInventoryAsync(screen);
		} else {
			screen.showDialog(result.getResponse() == BillingResult.BILLING_UNAVAILABLE ? 2 : 1);
		}
	}
}
