package com.evvobex.alchemyclassic;

import android.view.MotionEvent;
import android.view.View;

import com.evvobex.alchemyclassic.store.ProductSku;

/**
 * A tap on the unlock button starts the purchase of the content pack; the screen hears how it ends.
 */
public class UnlockContentTouchListener implements View.OnTouchListener {

	private final GetMoreScreen screen;
	private final ProductSku sku;

	public UnlockContentTouchListener(final GetMoreScreen screen) {
		this(screen, ProductSku.UNLOCK_CONTENT_PACK_2);
	}

	UnlockContentTouchListener(final GetMoreScreen screen, final ProductSku sku) {
		this.screen = screen;
		this.sku = sku;
	}

	@Override
	public boolean onTouch(final View view, final MotionEvent event) {
		view.setPressed(event.getAction() == MotionEvent.ACTION_DOWN);
		if (event.getAction() == MotionEvent.ACTION_UP) {
			screen.showProgress(true);
			screen.billingHelper.launchPurchaseFlow(screen, sku.getId(), screen);
		}
		return true;
	}
}
