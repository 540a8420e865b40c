package com.evvobex.alchemyclassic.billing;

import com.evvobex.alchemyclassic.store.ProductSku;

/**
 * A purchase of one of the store's products, as the store reports it.
 */
public class Purchase {

	/** The store's purchase state of a paid purchase. */
	public static final int PURCHASED = 0;

	private final String sku;
	private final int purchaseState;

	public Purchase(final String sku, final int purchaseState) {
		this.sku = sku;
		this.purchaseState = purchaseState;
	}

	public String getSku() {
		return sku;
	}

	/** True when the purchase names one of the store's products and is paid. */
	public boolean validate() {
		for (final ProductSku product : ProductSku.values()) {
			if (product.getId().equals(sku)) {
				return purchaseState == PURCHASED;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return "Purchase: " + sku + " (state " + purchaseState + ")";
	}
}
