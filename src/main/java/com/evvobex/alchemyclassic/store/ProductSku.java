package com.evvobex.alchemyclassic.store;

import com.evvobex.alchemyclassic.legacy.billing.PurchaseItem;

/**
 * The store's products: the content pack and the points packs, with the purchase items' ids.
 */
public enum ProductSku {
	UNLOCK_CONTENT_PACK_2(PurchaseItem.UNLOCK_CONTENT_PACK_2, 0),
	GET_POINTS_1(PurchaseItem.GET_POINTS_1, 500),
	GET_POINTS_2(PurchaseItem.GET_POINTS_2, 1500),
	GET_POINTS_3(PurchaseItem.GET_POINTS_3, 4000),
	GET_POINTS_4(PurchaseItem.GET_POINTS_4, 10000);

	private final PurchaseItem item;
	private final int points;

	ProductSku(final PurchaseItem item, final int points) {
		this.item = item;
		this.points = points;
	}

	/** The product id in the store. */
	public String getId() {
		return item.getItemId();
	}

	/** The points a points pack gives. */
	public int getPoints() {
		return points;
	}
}
