package com.evvobex.alchemyclassic.legacy.billing;

/**
 * How a purchase item was paid for.
 */
public enum PaymentType
{
	NONE, GOOGLE, PROMO_CODE, POCKET_CHANGE
}
