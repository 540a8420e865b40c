package com.evvobex.alchemyclassic.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * The products the store account owns, by product id.
 */
public class Inventory {

	private final Map<String, Purchase> purchases;

	public Inventory(final Map<String, Purchase> purchases) {
		this.purchases = new HashMap<String, Purchase>(purchases);
	}

	/** The purchase of the product, or null when the account doesn't own it. */
	public Purchase getPurchase(final String sku) {
		return purchases.get(sku);
	}
}
