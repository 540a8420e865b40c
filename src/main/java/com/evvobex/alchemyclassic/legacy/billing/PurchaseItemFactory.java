/*
 * Creates AlchemyClassicPurchaseItem states: one invalid item with payment NONE, and valid items
 * paid by GOOGLE, PROMO_CODE or POCKET_CHANGE.
 */
package com.evvobex.alchemyclassic.legacy.billing;

import android.content.Context;

/**
 * Makes the purchase states LicenseManager finds in its stored records.
 */
public class PurchaseItemFactory
{
	/**
	 * The context is not kept, so the factory holds no state and every instance gives equal items.
	 */
	public PurchaseItemFactory( Context context )
	{
	}

	public AlchemyClassicPurchaseItem createEmptyItem()
	{
		return new AlchemyClassicPurchaseItem( false, PaymentType.NONE );
	}

	/**
	 * An item records only its validity and payment type, so this gives the same state as
	 * createUnlockElementsByGoogle; the product is known only from which method the caller picked.
	 */
	public AlchemyClassicPurchaseItem createRemoveAdvertByGoogle()
	{
		return new AlchemyClassicPurchaseItem( true, PaymentType.GOOGLE );
	}

	public AlchemyClassicPurchaseItem createUnlockElementsByGoogle()
	{
		return new AlchemyClassicPurchaseItem( true, PaymentType.GOOGLE );
	}

	public AlchemyClassicPurchaseItem createRemoveAdvertByPromoCode()
	{
		return new AlchemyClassicPurchaseItem( true, PaymentType.PROMO_CODE );
	}

	public AlchemyClassicPurchaseItem createUnlockElementsByPromoCode()
	{
		return new AlchemyClassicPurchaseItem( true, PaymentType.PROMO_CODE );
	}

	public AlchemyClassicPurchaseItem createUnlockSmallElementsPackByPromoCode()
	{
		return new AlchemyClassicPurchaseItem( true, PaymentType.PROMO_CODE );
	}

	public AlchemyClassicPurchaseItem createUnlockElementsByPocketChange()
	{
		return new AlchemyClassicPurchaseItem( true, PaymentType.POCKET_CHANGE );
	}
}
