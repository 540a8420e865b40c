/*
 * Checks GetMoreScreen, the store, on a freshly initialised app. setUp builds the screen and
 * drains the main looper, so billing setup has reported before any test reads the purchase status.
 * Purchases end unpaid unless a test marks a SKU owned with billingHelper.own and restarts setup
 * with a new BillingListener; that path is how owned items reach points and unlock state. The
 * promo-code test starts a local CouponServer and points the app at it through the coupon.service
 * system property, undoing both in finally.
 */
package com.evvobex.alchemyclassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvobex.alchemyclassic.legacy.utils.DeviceKeyGenerator;
import com.evvobex.alchemyclassic.store.ProductSku;
import com.sun.net.httpserver.HttpServer;

import couponservice.CouponServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The store: points and unlock state, the unpaid billing, a points pack, promo codes. */
@RunWith(RobolectricTestRunner.class)
public class GetMoreScreenTest {

	/**
	 * A new screen is built for each test in setUp.
	 */
	private GetMoreScreen screen;

	@Before
	public void setUp() {
		AppInitializer.init(RuntimeEnvironment.getApplication());
		screen = Robolectric.buildActivity(GetMoreScreen.class).setup().get();
		// Billing setup callbacks are posted to the main looper, so setup is only complete after
		// this idle.
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Down and up at (0,0) go through dispatchTouchEvent, so the view's own touch handling decides
	 * the tap, not performClick. The idle then runs whatever the tap posted.
	 */
	private void tap(final int id) {
		final View view = screen.findViewById(id);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		idle();
	}

	/**
	 * The positive button's work may be posted, so the looper is drained after the click.
	 */
	private static void click(final AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private String text(final int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void storeShowsPointsAndLockedStateAndPurchasesEndUnpaid() {
		final String status = text(R.id.purchase_status);
		assertEquals("Points: 300\nExtra elements: locked", status);
		assertEquals("Unlock 3 more elements and play without adverts.", text(R.id.purchase_info));

		// Both purchases start and end unpaid: no dialog stays open, content stays locked, points
		// stay 300, the status text is unchanged and the element at index 12 is still locked.
		tap(R.id.item_unlock_content_button);
		tap(R.id.item_get_points_3);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(UnlockHelper.getContentState(screen).isUnlocked());
		assertEquals(300, PointsStore.getPoints(screen));
		assertEquals(status, text(R.id.purchase_status));
		assertTrue(ElementRepository.getAllElements().get(12).locked);
	}

	@Test
	public void anOwnedPointsPackAddsItsPointsOnceAndIsConsumed() {
		screen.billingHelper.own(ProductSku.GET_POINTS_2.getId());
		// The second query finds nothing: the pack was consumed.
		for (int query = 0; query < 2; query++) {
			screen.billingHelper.startSetup(new BillingListener(screen));
			idle();
			assertEquals("Points: 1800\nExtra elements: locked", text(R.id.purchase_status));
		}
	}

	/** On a phone-sized screen, where the whole store page shows without scrolling. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void promoCodeDialogShowsTheDeviceKeyAndTheServiceRefusal() throws Exception {
		// Port 0 lets the system choose a free port, and the chosen address reaches the app
		// through the system property.
		final HttpServer server = CouponServer.start(0);
		System.setProperty("coupon.service", CouponServer.address(server));
		try {
			// The entry is shown (the catalogue holds 100 elements); a player's tap reaches it through the window.
			final TextView promo = (TextView) screen.findViewById(R.id.activate_promo_code);
			assertTrue(promo.isShown());
			assertEquals("Activate a promo code", promo.getText().toString());
			// The tap goes to the screen location 5 px inside the entry, through the window's
			// decor view, so layout and hit testing must route it to the entry.
			final int[] at = new int[2];
			promo.getLocationInWindow(at);
			for (final int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
				screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 5, at[1] + 5, 0));
			}
			idle();
			final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			// The dialog shows the first 10 characters of the key generated for the "PromoCode"
			// purpose.
			assertEquals("Device key: " + DeviceKeyGenerator.generateKey("PromoCode", screen).substring(0, 10),
					((TextView) dialog.findViewById(R.id.activate_status)).getText().toString());
			// Confirming with no code shows a toast and sends no request.
			click(dialog);
			assertEquals("Enter a promo code.", ShadowToast.getTextOfLatestToast());

			((EditText) dialog.findViewById(R.id.promo_code_edit_text)).setText("SPRING-2024");
			click(dialog);
			// The request runs off the main thread. Polling up to 250 × 20 ms, about 5 s, with an
			// idle each time, lets the reply posted back show the second toast.
			for (int i = 0; i < 250 && ShadowToast.shownToastCount() < 2; i++) {
				Thread.sleep(20);
				idle();
			}
			// One toast for the empty code (no request), one for the service's refusal.
			assertEquals(2, ShadowToast.shownToastCount());
			assertEquals("Coupon is not valid", ShadowToast.getTextOfLatestToast());
			assertFalse(UnlockHelper.getPromoState(screen).isUnlocked());
		} finally {
			// Stopping the server and clearing the property keeps them from reaching later tests.
			server.stop(0);
			System.clearProperty("coupon.service");
		}
	}
}
