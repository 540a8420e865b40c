package com.evvobex.alchemyclassic;

import android.widget.TextView;

import com.evvobex.alchemyclassic.store.ProductSku;

/**
 * A tap on a points pack's button starts the purchase of that pack.
 */
public class GetPointsTouchListener extends UnlockContentTouchListener {

	/** The button is the view the touches come from. */
	public GetPointsTouchListener(final GetMoreScreen screen, final TextView button, final ProductSku sku) {
		super(screen, sku);
	}
}
