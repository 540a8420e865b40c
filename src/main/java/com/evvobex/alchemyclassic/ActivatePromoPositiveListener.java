package com.evvobex.alchemyclassic;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.evvobex.alchemyclassic.legacy.promocodes.CouponService;

/**
 * "Activate" in the promo code dialog: the coupon service checks the code (off the UI thread); an
 * accepted code unlocks its item or adds its points, a refused one shows the service's message.
 */
public class ActivatePromoPositiveListener implements DialogInterface.OnClickListener {

	private final GetMoreScreen screen;
	private final EditText promoCode;

	public ActivatePromoPositiveListener(final GetMoreScreen screen, final EditText promoCode) {
		this.screen = screen;
		this.promoCode = promoCode;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		final String code = promoCode.getText().toString().trim();
		if (code.length() == 0) {
			Toast.makeText(screen, R.string.activate_empty_code, Toast.LENGTH_LONG).show();
			return;
		}
		final String url = GetMoreScreen.buildCouponUrl(screen, code);
		new Thread(() -> {
			final CouponService.Answer answer = CouponService.request(url);
			screen.runOnUiThread(() -> {
				if (answer.item == null) {
					Toast.makeText(screen, answer.message, Toast.LENGTH_LONG).show();
				} else {
					UnlockHelper.recordItem(screen, answer.item);
					screen.refreshUi();
				}
			});
		}).start();
	}
}
