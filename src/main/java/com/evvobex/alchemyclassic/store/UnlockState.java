package com.evvobex.alchemyclassic.store;

/**
 * Whether an unlock holds, and the product that gives it.
 */
public class UnlockState {

	private final boolean unlocked;
	private final ProductSku productSku;

	public UnlockState(final boolean unlocked, final ProductSku productSku) {
		this.unlocked = unlocked;
		this.productSku = productSku;
	}

	public boolean isUnlocked() {
		return unlocked;
	}

	public ProductSku getProductSku() {
		return productSku;
	}

	/** For the advert removal state: true when the adverts are removed. */
	public boolean isAdFree() {
		return unlocked;
	}
}
