// Plain stand-in for the client of Google Play's billing, which can't be had here. It answers unpaid:
// setup works, the account owns nothing, every purchase flow ends cancelled, and only what the account
// owns can be consumed. Only a test's own call to own() gives the account a product (no app code calls
// it). Like the real client it answers later, on the main thread.
package com.evvobex.alchemyclassic.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingHelper {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<String> productIds;
	private final Map<String, Purchase> owned = new LinkedHashMap<String, Purchase>();
	private boolean disposed;

	public BillingHelper(final Activity activity, final List<String> productIds) {
		this.productIds = productIds;
	}

	private void post(final Runnable answer) {
		handler.post(() -> {
			if (!disposed) {
				answer.run();
			}
		});
	}

	/** For a test only: the account owns the product, as if it had been paid in the store. */
	public void own(final String sku) {
		owned.put(sku, new Purchase(sku, Purchase.PURCHASED));
	}

	public void startSetup(final SetupListener listener) {
		post(() -> listener.onSetupFinished(new BillingResult(BillingResult.OK, "Setup successful.")));
	}

	/** The store's products that the account owns. */
	public void queryInventoryAsync(final InventoryListener listener) {
		final Map<String, Purchase> found = new LinkedHashMap<String, Purchase>(owned);
		found.keySet().retainAll(productIds);
		post(() -> listener.onInventoryQueried(new BillingResult(BillingResult.OK, "Inventory refreshed."),
				new Inventory(found)));
	}

	/** No payment can be made here: the flow ends cancelled. */
	public void launchPurchaseFlow(final Activity activity, final String sku, final PurchaseListener listener) {
		post(() -> listener.onPurchaseFinished(new BillingResult(BillingResult.USER_CANCELED,
				"Purchase of " + sku + " not paid."), null));
	}

	private BillingResult consume(final Purchase purchase) {
		return owned.remove(purchase.getSku()) != null ? new BillingResult(BillingResult.OK, "Consumed.")
				: new BillingResult(BillingResult.ITEM_NOT_OWNED, "Not owned: " + purchase.getSku());
	}

	public void consumeAsync(final Purchase purchase, final ConsumeListener listener) {
		final BillingResult result = consume(purchase);
		post(() -> listener.onConsumeFinished(purchase, result));
	}

	public void consumeMultiple(final List<Purchase> purchases, final MultiConsumeListener listener) {
		final List<BillingResult> results = new ArrayList<BillingResult>();
		for (final Purchase purchase : purchases) {
			results.add(consume(purchase));
		}
		post(() -> listener.onConsumeMultipleFinished(purchases, results));
	}

	/** No purchase screen is ever started, so no activity result is the billing's. */
	public boolean handleActivityResult(final int requestCode, final int resultCode, final Intent data) {
		return false;
	}

	public void dispose() {
		disposed = true;
	}
}
