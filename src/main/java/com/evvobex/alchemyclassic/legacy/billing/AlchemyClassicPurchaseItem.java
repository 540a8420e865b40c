package com.evvobex.alchemyclassic.legacy.billing;

/**
 * A purchase state: whether it holds, and how it was paid for.
 */
public class AlchemyClassicPurchaseItem
{
	private final boolean valid;
	private final PaymentType paymentType;

	AlchemyClassicPurchaseItem( boolean valid, PaymentType paymentType )
	{
		this.valid = valid;
		this.paymentType = paymentType;
	}

	public boolean isValid()
	{
		return valid;
	}

	public PaymentType getPaymentType()
	{
		return paymentType;
	}
}
