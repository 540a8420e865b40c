package com.evvobex.alchemyclassic.legacy.promocodes;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.evvobex.alchemyclassic.PointsStore;
import com.evvobex.alchemyclassic.R;
import com.evvobex.alchemyclassic.UnlockHelper;
import com.evvobex.alchemyclassic.bridge.AppBridgeWebEngine;
import com.evvobex.alchemyclassic.bridge.BridgeResponder;
import com.evvobex.alchemyclassic.legacy.billing.LicenseManager;
import com.evvobex.alchemyclassic.legacy.billing.PurchaseItem;
import com.evvobex.alchemyclassic.legacy.utils.DeviceKeyGenerator;
import com.evvobex.alchemyclassic.store.ProductSku;

/**
 * The native promo-code dialog the page asks for. The code is checked by the coupon service; the item its
 * answer names awards points or unlocks the elements, and the page is told. Closing it tells the page.
 */
public class PromocodesDialogFragment extends DialogFragment {

	public static PromocodesDialogFragment create() {
		return new PromocodesDialogFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().setTitle(R.string.promo_code_title);
		View view = inflater.inflate(R.layout.promocodes_dialog, container, false);
		final EditText code = view.findViewById(R.id.promo_code);
		view.findViewById(R.id.promo_code_activate).setOnClickListener(v -> activate(code.getText().toString().trim()));
		view.findViewById(R.id.promo_code_close).setOnClickListener(v -> dismiss());
		return view;
	}

	/** Sends the code to the coupon service off the UI thread; an empty code is refused before. */
	private void activate(String code) {
		final Activity activity = getActivity();
		if (code.isEmpty()) {
			Toast.makeText(activity, R.string.promo_code_empty, Toast.LENGTH_LONG).show();
			return;
		}
		final String url = CouponService.getAddress() + "?couponKey=" + Uri.encode(code) + "&deviceKey="
				+ DeviceKeyGenerator.generateKey("PromoCode", activity);
		new Thread(() -> {
			final CouponService.Answer answer = CouponService.request(url);
			activity.runOnUiThread(() -> onAnswer(activity, answer));
		}).start();
	}

	/**
	 * Shows a refusal or an item already had by a promo code; otherwise a points item awards its points, an
	 * unlock item is recorded by LicenseManager, the page is told and the dialog closes.
	 */
	void onAnswer(Activity activity, CouponService.Answer answer) {
		PurchaseItem item = answer.item;
		if (item == null || LicenseManager.isPromoCodeUsed(activity, item.getItemId())) {
			String text = item == null ? activity.getString(R.string.promo_code_refused, answer.message)
					: activity.getString(R.string.promo_code_used);
			Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
			return;
		}
		BridgeResponder responder = AppBridgeWebEngine.getInstance().getBridgeResponder();
		if (item.isManaged()) {
			UnlockHelper.recordItem(activity, item);
			responder.unlockElementsPackAndRemoveAdBannerByPromoCode();
		} else {
			int points = ProductSku.valueOf(item.name()).getPoints();
			LicenseManager.savePromoCode(activity, item.getItemId());
			PointsStore.awardPoints(activity, points, true);
			responder.awardPointsByPromoCode(points);
		}
		dismiss();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		AppBridgeWebEngine.getInstance().getBridgeResponder().notifyNativeDialogClosed();
	}
}
