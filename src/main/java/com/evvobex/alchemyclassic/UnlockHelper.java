package com.evvobex.alchemyclassic;

import android.content.Context;

import com.evvobex.alchemyclassic.billing.Purchase;
import com.evvobex.alchemyclassic.legacy.Settings;
import com.evvobex.alchemyclassic.legacy.billing.LicenseManager;
import com.evvobex.alchemyclassic.legacy.billing.PurchaseItem;
import com.evvobex.alchemyclassic.store.ProductSku;
import com.evvobex.alchemyclassic.store.UnlockState;

/**
 * Purchases and unlocks, as LicenseManager's stored records give them.
 */
public class UnlockHelper {

	/** True while the element is in the locked pack and nothing has unlocked it. */
	public static boolean needsUnlock(final ElementItem element, final Context context) {
		return element.locked;
	}

	/** True while the element still waits to be unlocked; it can't be dragged or made. */
	public static boolean isElementUnlocked(final Element element, final Context context) {
		return needsUnlock(element, context);
	}

	/** Reads LicenseManager's records again and locks or unlocks the elements of the pack. */
	public static void refreshUnlocks(final Context context) {
		LicenseManager.invalidatePurchaseCache(context);
		ElementRepository.initRepository();
	}

	/** The content pack bought in the store. */
	public static UnlockState getContentState(final Context context) {
		return new UnlockState(context.getSharedPreferences(LicenseManager.SETTINGS_NAME, Context.MODE_PRIVATE)
				.contains(PurchaseItem.UNLOCK_CONTENT_PACK_2.getItemId()), ProductSku.UNLOCK_CONTENT_PACK_2);
	}

	/** The extra elements, unlocked by the content pack or a promo code. */
	public static UnlockState getPromoState(final Context context) {
		return new UnlockState(Settings.GetUserUnlockedElements(context), ProductSku.UNLOCK_CONTENT_PACK_2);
	}

	/** The unlock of all elements. */
	public static UnlockState getElementsState(final Context context) {
		return new UnlockState(LicenseManager.getUnlockElementsItem(context).isValid(), ProductSku.UNLOCK_CONTENT_PACK_2);
	}

	/** The advert removal. */
	public static UnlockState getStatus(final Context context) {
		return new UnlockState(LicenseManager.getRemoveAdvertItem(context).isValid(), null);
	}

	/** Applies a purchase the store reports, when it checks out (Purchase.validate). */
	public static void recordPurchase(final Context context, final Purchase purchase) {
		if (purchase.validate()) {
			recordItem(context, PurchaseItem.getItem(purchase.getSku()));
		}
	}

	/**
	 * Applies an item bought or given by a promo code: a points pack adds its points, any other item is
	 * recorded by LicenseManager and unlocks what it gives.
	 */
	public static void recordItem(final Context context, final PurchaseItem item) {
		if (item.isManaged()) {
			LicenseManager.purchaseItem(context, item.getItemId(), true);
			refreshUnlocks(context);
		} else {
			PointsStore.addPoints(context, ProductSku.valueOf(item.name()).getPoints());
		}
	}
}
