/*
 * Robolectric tests of the promo-code dialog that MainActivity opens when the page posts
 * MSG_REQUEST_PROMO_CODE_DIALOG. setUp starts the activity, clears the saved elements, refreshes
 * the unlocks, posts that message through the engine's bridge responder and idles the main looper
 * before looking the fragment up by tag. One test drives the dialog's buttons against a local
 * CouponServer that refuses every code. The other feeds onAnswer accepted answers directly and
 * checks the points, the unlocks, the messages sent to the page and the refusal of reused items.
 */
package com.evvobex.alchemyclassic.legacy.promocodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;

import com.evvobex.alchemyclassic.ElementRepository;
import com.evvobex.alchemyclassic.MainActivity;
import com.evvobex.alchemyclassic.PointsStore;
import com.evvobex.alchemyclassic.R;
import com.evvobex.alchemyclassic.UnlockHelper;
import com.evvobex.alchemyclassic.bridge.AppBridgeWebEngine;
import com.evvobex.alchemyclassic.legacy.Settings;
import com.evvobex.alchemyclassic.legacy.billing.LicenseManager;
import com.evvobex.alchemyclassic.legacy.billing.PurchaseItem;
import com.sun.net.httpserver.HttpServer;

import couponservice.CouponServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The promo-code dialog that the page's message opens in MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class PromocodesDialogFragmentTest {

	/**
	 * The script evaluated when the dialog closes; it is compared verbatim.
	 */
	private static final String CLOSED = "BridgeMessages.receiveFromWrapper('{\"msg\":\"MSG_NATIVE_DIALOG_CLOSED\"}');";
	private MainActivity activity;
	private ShadowWebView page;
	private PromocodesDialogFragment dialog;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ElementRepository.clearSavedData(activity);
		UnlockHelper.refreshUnlocks(activity);
		page = shadowOf((android.webkit.WebView) AppBridgeWebEngine.getInstance().getView());
		AppBridgeWebEngine.getInstance().getBridgeResponder().postMessage("{\"msg\":\"MSG_REQUEST_PROMO_CODE_DIALOG\"}");
		// Idling runs the posted work that shows the dialog, so the fragment exists by the time it
		// is looked up.
		shadowOf(activity.getMainLooper()).idle();
		dialog = (PromocodesDialogFragment) activity.getFragmentManager().findFragmentByTag("PromocodesDialogFragment");
	}

	@Test
	public void codesAreCheckedByTheCouponServiceAndClosingTellsThePage() throws Exception {
		Dialog shown = dialog.getDialog();
		// With the field empty, pressing activate only shows the promo_code_empty toast.
		shown.findViewById(R.id.promo_code_activate).performClick();
		assertEquals(activity.getString(R.string.promo_code_empty), ShadowToast.getTextOfLatestToast());

		// Port 0 picks a free port, and the property tells the app which address to send codes to.
		HttpServer server = CouponServer.start(0);
		System.setProperty("coupon.service", CouponServer.address(server));
		try {
			((EditText) shown.findViewById(R.id.promo_code)).setText("ABC-123");
			shown.findViewById(R.id.promo_code_activate).performClick();
			// The answer arrives asynchronously. The loop waits up to 500 rounds of 10 ms, about 5
			// s, for a second toast (the first was the empty-code one), idling each round so the
			// posted answer can run.
			for (int i = 0; i < 500 && ShadowToast.shownToastCount() < 2; i++) {
				Thread.sleep(10);
				shadowOf(activity.getMainLooper()).idle();
			}
		} finally {
			// The finally block stops the server and clears the property even if the wait throws,
			// so later tests don't inherit the address.
			server.stop(0);
			System.clearProperty("coupon.service");
		}
		// The body of the 403 response, "Coupon is not valid", is formatted into the refusal
		// message.
		assertEquals(activity.getString(R.string.promo_code_refused, "Coupon is not valid"), ShadowToast.getTextOfLatestToast());
		// The balance stays at its starting 300: a refused code awards nothing.
		assertEquals(300, PointsStore.getPoints(activity));

		shown.findViewById(R.id.promo_code_close).performClick();
		shadowOf(activity.getMainLooper()).idle();
		assertEquals(CLOSED, page.getLastEvaluatedJavascript());
	}

	@Test
	public void acceptedItemsAwardOrUnlockOnceAndTellThePage() {
		// GET_POINTS_1 adds 500 (300 + 500 = 800). The award message is evaluated at once; the
		// close message appears only after idling.
		dialog.onAnswer(activity, new CouponService.Answer(PurchaseItem.GET_POINTS_1, "OK"));
		assertEquals(800, PointsStore.getPoints(activity));
		assertTrue(page.getLastEvaluatedJavascript().contains("MSG_AWARD_POINTS_BY_PROMO_CODE\",\"params\":{\"value\":500"));
		shadowOf(activity.getMainLooper()).idle();
		assertEquals(CLOSED, page.getLastEvaluatedJavascript());

		dialog.onAnswer(activity, new CouponService.Answer(PurchaseItem.PROMO_CODE_UNLOCK_ALL_ELEMENTS, "OK"));
		// Unlocking all elements must set both the settings flag and a valid license item.
		assertTrue(Settings.GetUserUnlockedElements(activity) && LicenseManager.getUnlockElementsItem(activity).isValid());
		assertTrue(page.getLastEvaluatedJavascript().contains("MSG_REMOVE_AD_AND_UNLOCK_ALL_ELEMENTS_BY_PROMO_CODE"));

		// Each item is sent a second time and must show promo_code_used. Points stay at 800, so
		// the points item is not awarded twice.
		for (PurchaseItem used : new PurchaseItem[] { PurchaseItem.GET_POINTS_1, PurchaseItem.PROMO_CODE_UNLOCK_ALL_ELEMENTS }) {
			dialog.onAnswer(activity, new CouponService.Answer(used, "OK"));
			assertEquals(activity.getString(R.string.promo_code_used), ShadowToast.getTextOfLatestToast());
		}
		assertEquals(800, PointsStore.getPoints(activity));
	}
}
