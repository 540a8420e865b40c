/*
 * Lists each ProductSku's store id in the enum's declaration order, so the content pack comes
 * first.
 */
package com.evvobex.alchemyclassic.store;

import java.util.ArrayList;
import java.util.List;

/**
 * The ids of the store's products.
 */
public class ProductIds {

	public static List<String> getAll() {
		final List<String> ids = new ArrayList<String>();
		for (final ProductSku sku : ProductSku.values()) {
			ids.add(sku.getId());
		}
		return ids;
	}
}
