/*
 * Runs the in-app store screen: onCreate starts BillingHelper setup, wires touch listeners onto
 * the unlock, points-pack, convert and promo-code views, and hides the promo button when fewer
 * than 100 elements are known. Billing results come back through the four listener callbacks: a
 * successful inventory query records an owned content pack and gathers owned points packs for
 * consumption, a finished purchase either consumes a points pack or records the content pack, and
 * each consume callback records the purchases that were consumed. The consume callbacks and the
 * content-pack paths end by calling refreshUi and then hiding the progress dialog. Every billing
 * callback and onActivityResult return early once onDestroy has disposed and cleared
 * billingHelper. Dialog ids 1, 2, 64 and 1024 build the connection warning, the
 * billing-unsupported warning, the point-conversion dialog and the promo-activation dialog.
 */
package com.evvobex.alchemyclassic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evvobex.alchemyclassic.store.ProductIds;
import com.evvobex.alchemyclassic.store.ProductSku;
import com.evvobex.alchemyclassic.store.UnlockState;
import com.evvobex.alchemyclassic.billing.BillingHelper;
import com.evvobex.alchemyclassic.billing.BillingResult;
import com.evvobex.alchemyclassic.billing.ConsumeListener;
import com.evvobex.alchemyclassic.billing.Inventory;
import com.evvobex.alchemyclassic.billing.InventoryListener;
import com.evvobex.alchemyclassic.billing.MultiConsumeListener;
import com.evvobex.alchemyclassic.billing.Purchase;
import com.evvobex.alchemyclassic.billing.PurchaseListener;
import com.evvobex.alchemyclassic.legacy.promocodes.CouponService;
import com.evvobex.alchemyclassic.legacy.utils.DeviceKeyGenerator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The Class GetMoreScreen.
 */
public class GetMoreScreen extends Activity implements InventoryListener,
		PurchaseListener, ConsumeListener, MultiConsumeListener {

	/** The purchase info view. */
	private TextView purchaseInfoView;

	/** The purchase status view. */
	private TextView purchaseStatusView;

	/** The unlock content button. */
	TextView unlockContentButton;
    /**
     * Promo-code activation button, hidden in onCreate when the element repository holds fewer
     * than 100 elements.
     */
    TextView activatePromoButton;

	/** The store title view. */
	private TextView storeTitleView;

	/** The get points1 view. */
	private TextView getPoints1View;

	/** The get points2 view. */
	private TextView getPoints2View;

	/** The get points3 view. */
	private TextView getPoints3View;

	/** The get points4 view. */
	private TextView getPoints4View;

	/** The unlock elements button. */
	private TextView unlockElementsButton;

	/** The convert free points view. */
	TextView convertFreePointsView;

	/** The tracker. */
	com.google.android.apps.analytics.g tracker;

	/** The billing helper. */
	BillingHelper billingHelper;

	/** The progress dialog. */
	private ProgressDialog progressDialog;

    /**
     * Coin count printed on the first line of buildCoinsText; starts at zero.
     */
    int coins = 0;

    /**
     * Builds a warning dialog with the given title and message, an OK button that only closes it,
     * and a learn-more button that opens the help URL through OpenUriListener.
     */
    private Dialog createDialog(final int titleResId, final int messageResId) {
		String helpUrl = this.getString(R.string.help_url);
		// When the help_url resource contains %lang% or %region%, each is replaced by the default
		// locale's lowercased language or country; for a fr_CA locale, %lang% becomes fr and
		// %region% becomes ca. A URL with neither placeholder is used unchanged.
		if (helpUrl.contains("%lang%") || helpUrl.contains("%region%")) {
			// full localized URL requested
			final Locale locale = Locale.getDefault();
			helpUrl = helpUrl
					.replace("%lang%", locale.getLanguage().toLowerCase())
					.replace("%region%", locale.getCountry().toLowerCase());
		}

		final Uri helpUri = Uri.parse(helpUrl);

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Because the dialog is not cancelable, Back does not close it; the user has to press OK
		// or learn more.
		builder.setTitle(titleResId)
				.setIcon(android.R.drawable.stat_sys_warning)
				.setMessage(messageResId)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, null)
				.setNegativeButton(R.string.learn_more, new OpenUriListener(this, helpUri));
		return builder.create();
	}

    /**
     * Builds the three-line status text of the conversion dialog: the current coins, the converted
     * points, and an input hint. A negative result prints the incorrect_points_value string in
     * place of a number; onCreateDialog starts the text with a result of 0.
     */
    CharSequence buildCoinsText(final int result) {

        return
        (new StringBuilder())
            .append(this.getResources().getString(R.string.alchemy_coins_amount)).append(": ").append(this.coins).append("\n")
            .append(this.getResources().getString(R.string.converted_points)).append(": ").append(result < 0 ? this.getResources().getString(R.string.incorrect_points_value) : Integer.toString(result))
                .append("\n").append(this.getResources().getString(R.string.enter_coins_amount_info));
    }

    /**
     * Builds the coupon activation URL for the given coupon key and this device.
     */
    static String buildCouponUrl(final GetMoreScreen screen, final String couponKey) {
        // Uri.encode percent-encodes the coupon key, so an '&' or '=' typed by the user cannot
        // split the query. The device key is appended exactly as DeviceKeyGenerator.generateKey returns it.
        return CouponService.getAddress() + "?couponKey=" + Uri.encode(couponKey) + "&deviceKey="
                + DeviceKeyGenerator.generateKey("PromoCode", screen);
    }

    /**
	 * Refresh ui.
	 */
	final void refreshUi() {

		final UnlockState contentState = UnlockHelper
				.getContentState(this);
		final UnlockState promoState = UnlockHelper.getPromoState(this);

		// The unlock button is hidden only when both the content and promo states are unlocked; if
		// either is still locked, it stays visible.
		unlockContentButton
				.setVisibility(contentState.isUnlocked()
						&& promoState.isUnlocked() ? View.GONE
						: View.VISIBLE);
		// findViewById returns null when the layout has no view with this id, so the
		// unlock-elements view is checked before use.
		if (unlockElementsButton != null) {
			unlockElementsButton
					.setVisibility(contentState.isUnlocked()
							&& promoState.isUnlocked() ? View.GONE
							: View.VISIBLE);
		}

		// The count shown in the buy text comes from the unlocked-elements list when
		// BuildConfigFlags.unlockedElementsEnabled is set, and from the locked-elements list
		// otherwise.
		final int unlockedElements = BuildConfigFlags.unlockedElementsEnabled ? new UnlockedElements().getElements()
				.size() : new LockedElements().getElements().size();

		// With the promo unlocked, the activated text is shown; otherwise purchase_buy_info is
		// formatted with the element count, so a count of 250 fills its placeholder with 250.
		purchaseInfoView.setText(promoState.isUnlocked() ? getResources()
				.getText(R.string.purchase_activated_info) : String.format(
				getResources().getString(R.string.purchase_buy_info),
				unlockedElements));

		UnlockHelper.getContentState(this);
		final UnlockState currentPromoState = UnlockHelper.getPromoState(this);
		UnlockHelper.getElementsState(this);

		// The status text has two parts: the stored points total on one line, then the
		// extra-elements state, which gets the SKU's product id appended in parentheses when the
		// promo is unlocked.
		purchaseStatusView.setText(
		(new StringBuilder())
                .append(this.getResources().getString(R.string.points_amount)).append(": ").append(Integer.toString(PointsStore.getPoints(this))).append("\n")
				.append(
				currentPromoState.isUnlocked() ? getResources().getString(
						R.string.purchase_item_extra_elements_unlocked)
						: getResources().getString(
								R.string.purchase_item_extra_elements_locked))
                .append(!currentPromoState.isUnlocked() ? "" : " (" + currentPromoState.getProductSku().getId() + ")")
						.toString());
	}

	/**
	 * Collect purchase.
	 *
	 * @param inventory
	 *            the inventory
	 * @param key
	 *            the key
	 * @param toConsume
	 *            the to consume
	 */
	private static void collectPurchase(final Inventory inventory,
			final String key, final List<Purchase> toConsume) {
		// Adds the inventory's purchase for key to toConsume after calling validate on it; when
		// the inventory holds no purchase for that key, nothing is added.
		final Purchase purchase = inventory.getPurchase(key);
		if (purchase != null) {
			purchase.validate();
			toConsume.add(purchase);
		}
	}

	/**
	 * Callback invoked when requested productIds are retrieved from Play
	 */
	@Override
	public final void onInventoryQueried(final BillingResult result,
			final Inventory inventory) {
		Log.d("com.evvobex.alchemyclassic.GetMoreScreen", "Query inventory finished.");

		// billingHelper becomes null in onDestroy, so a result that arrives after the screen is
		// destroyed is ignored.
		if (billingHelper == null)
			return;

		// On failure an error dialog is shown and nothing is recorded or consumed.
		if (result.isFailure())
			showError("Failed to query inventory: " + result);
		else {
			Log.d("com.evvobex.alchemyclassic.GetMoreScreen", "Query inventory was successful.");

			// An owned UNLOCK_CONTENT_PACK_2 purchase is validated and recorded each time the
			// query succeeds.
			final Purchase premiumPurchase = inventory
					.getPurchase(ProductSku.UNLOCK_CONTENT_PACK_2.getId());
			if (premiumPurchase != null) {
				premiumPurchase.validate();
				UnlockHelper.recordPurchase(this, premiumPurchase);
			}

			// Owned points packs are gathered for consumption, checking the GET_POINTS_1 to
			// GET_POINTS_4 SKUs in that order.
			final List<Purchase> toConsume = new ArrayList<Purchase>();

			collectPurchase(inventory, ProductSku.GET_POINTS_1.getId(),
					toConsume);
			collectPurchase(inventory, ProductSku.GET_POINTS_2.getId(),
					toConsume);
			collectPurchase(inventory, ProductSku.GET_POINTS_3.getId(),
					toConsume);
			collectPurchase(inventory, ProductSku.GET_POINTS_4.getId(),
					toConsume);

			// When there are packs to consume, the UI refresh and progress dismissal are left to
			// onConsumeMultipleFinished; when there are none, they happen here.
			if (!toConsume.isEmpty())
				billingHelper.consumeMultiple(toConsume, this);
			else {
				refreshUi();
				showProgress(false);
				Log.d("com.evvobex.alchemyclassic.GetMoreScreen",
						"Initial inventory query finished; enabling main UI.");
			}
		}
	}

	/**
	 * Callback invoked when purchase is finished
	 */
	@Override
	public final void onPurchaseFinished(final BillingResult result,
			final Purchase purchase) {

		Log.d("com.evvobex.alchemyclassic.GetMoreScreen", "Purchase finished: " + result
				+ ", purchase: " + purchase);

		if (billingHelper == null)
			return;

		// A failed purchase only hides the progress dialog; nothing is recorded.
		if (result.isFailure()) {
			showProgress(false);
		} else {
			purchase.validate();
			Log.d("com.evvobex.alchemyclassic.GetMoreScreen", "Purchase successful.");

			// Points packs are sent for consumption and get recorded in onConsumeFinished only if
			// consumption succeeds, while the content pack is recorded at once. A SKU matching
			// neither leaves the UI and progress dialog unchanged.
			if (purchase.getSku().equals(ProductSku.GET_POINTS_1.getId())
					|| purchase.getSku().equals(ProductSku.GET_POINTS_2.getId())
					|| purchase.getSku().equals(ProductSku.GET_POINTS_3.getId())
					|| purchase.getSku().equals(ProductSku.GET_POINTS_4.getId()))
				billingHelper.consumeAsync(purchase, this);
			else if (purchase.getSku().equals(
					ProductSku.UNLOCK_CONTENT_PACK_2.getId())) {
				UnlockHelper.recordPurchase(this, purchase);
				refreshUi();
				showProgress(false);
			}
		}
	}

	/**
	 * Callback invoked when a Play purchase is consumed
	 */
	@Override
	public final void onConsumeFinished(final Purchase purchase,
			final BillingResult result) {

		if (billingHelper == null)
			return;

		// The purchase is recorded only when consumption succeeded; in either case the UI is
		// refreshed and the progress dialog hidden.
		if (result.isSuccess()) {
			UnlockHelper.recordPurchase(this, purchase);
		} else
			showError("Error while consuming: " + result);

		refreshUi();
		showProgress(false);
	}

	/**
	 * Show error.
	 *
	 * @param message
	 *            the message
	 */
	final void showError(final String message) {
		// Prefixes the message with "Error: " and shows it in a dialog whose single OK button just
		// closes it.
		final String err = "Error: " + message;

		final AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(err);
		bld.setNeutralButton("OK", null);
		bld.create().show();
	}

	/**
	 * Callback invoked when a Play purchase for a multiple purchases is
	 * consumed
	 */
	@Override
	public final void onConsumeMultipleFinished(final List<Purchase> purchases,
			final List<BillingResult> results) {

		if (billingHelper == null)
			return;

		// Results are paired with purchases by index. A purchase with no matching result, such as
		// index 2 when only two results came back, is reported as "incorrect index" instead of
		// reading past the list. Each failure opens its own error dialog.
		for (int i = 0; i < purchases.size(); i++) {
			if ((results.size() > i) && results.get(i).isSuccess())
				UnlockHelper.recordPurchase(this, purchases.get(i));
			else
				showError("Error while consuming: "
						+ (results.size() > i ? results.get(i).toString()
								: "incorrect index"));
		}

		refreshUi();
		showProgress(false);
	}

	/**
	 * Show progress.
	 *
	 * @param show
	 *            the show
	 */
	final void showProgress(final boolean show) {
		// The progress dialog is created once and then reused; asking to hide it before it was
		// ever created does nothing.
		if (show) {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this);
				progressDialog.setIndeterminate(true);
				progressDialog.setMessage("Please, wait ...");
			}

			progressDialog.show();
		} else if (progressDialog != null)
			progressDialog.dismiss();
	}

	/**
	 * Callback invoked when we get a Play result
	 */
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		Log.d("com.evvobex.alchemyclassic.GetMoreScreen", "onActivityResult(" + requestCode + ","
				+ resultCode + "," + data);

		if (billingHelper == null)
			return;

		// The billing helper gets the first look at every result; only the ones it does not handle
		// reach the Activity superclass.
		if (!billingHelper.handleActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
		else
			Log.d("com.evvobex.alchemyclassic.GetMoreScreen", "onActivityResult handled by IABUtil.");
	}

	/**
	 * On create.
	 *
	 * @param savedInstanceState
	 *            the saved instance state
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.get_more_screen);

		// Billing setup is started with every product id from ProductIds, and its outcome goes to
		// a BillingListener bound to this screen.
		billingHelper = new BillingHelper(this, ProductIds.getAll());
		billingHelper.startSetup(new BillingListener(this));

		tracker = com.google.android.apps.analytics.g.a();

		purchaseInfoView = (TextView) findViewById(R.id.purchase_info);
		purchaseStatusView = (TextView) findViewById(R.id.purchase_status);

		unlockContentButton = (TextView) findViewById(R.id.item_unlock_content_button);
		unlockElementsButton = (TextView) findViewById(R.id.unlock_elements_item);
		storeTitleView = (TextView) findViewById(R.id.alchemy_store_title);
		getPoints1View = (TextView) findViewById(R.id.item_get_points_1);
		getPoints2View = (TextView) findViewById(R.id.item_get_points_2);
		getPoints3View = (TextView) findViewById(R.id.item_get_points_3);
		getPoints4View = (TextView) findViewById(R.id.item_get_points_4);

		convertFreePointsView = (TextView) findViewById(R.id.convert_free_points);

		unlockContentButton.setOnTouchListener(new UnlockContentTouchListener(this));
		getPoints1View.setOnTouchListener(new GetPointsTouchListener(this, getPoints1View, ProductSku.GET_POINTS_1));
		getPoints2View.setOnTouchListener(new GetPointsTouchListener(this, getPoints2View, ProductSku.GET_POINTS_2));
		getPoints3View.setOnTouchListener(new GetPointsTouchListener(this, getPoints3View, ProductSku.GET_POINTS_3));
		getPoints4View.setOnTouchListener(new GetPointsTouchListener(this, getPoints4View, ProductSku.GET_POINTS_4));
		convertFreePointsView.setOnTouchListener(new ConvertPointsTouchListener(this));
		// The convert-points view gets its listener but starts hidden.
		convertFreePointsView.setVisibility(View.GONE);
        activatePromoButton = (TextView) findViewById(R.id.activate_promo_code);
        activatePromoButton.setOnTouchListener(new ActivatePromoTouchListener(this));

        // The promo button stays visible only when the element repository holds at least 100
        // elements; a count of 99 hides it.
        int activatePromoUnlockElements = ElementRepository.getElements(this).size();
        if (activatePromoButton != null && activatePromoUnlockElements < 100) {
            activatePromoButton.setVisibility(View.GONE);
        }
	}

	/**
	 * On create dialog.
	 *
	 * @param id
	 *            the id
	 * @return the dialog
	 */
	@Override
	protected Dialog onCreateDialog(final int id) {

		// An id not matched below returns null.
		Dialog dialog = null;
		switch (id) {
		// Ids 1 and 2 both go through createDialog and differ only in their title and message
		// strings.
		case 1:
			dialog = createDialog(R.string.cannot_connect_title,
					R.string.cannot_connect_message);
			break;
		case 2:
			dialog = createDialog(R.string.billing_not_supported_title,
					R.string.billing_not_supported_message);
			break;
        case 64:    {

                // The conversion dialog's status starts as buildCoinsText(0). PointsTextWatcher
                // updates it as the amount field changes, and the positive button passes that
                // field to ConvertPointsPositiveListener.
                final LayoutInflater inflater = (LayoutInflater) this.getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                final View layout = inflater.inflate(R.layout.convert_points_dialog,
                        (ViewGroup) this.findViewById(R.id.convert_points_layout));

                final TextView status = (TextView) layout.findViewById(R.id.convert_points_status);

                final EditText amount = (EditText) layout.findViewById(R.id.points_amount);

                final TextView dialogGetCoins = (TextView) layout.findViewById(R.id.convert_points_dialog_get_coins);
                dialogGetCoins.setOnClickListener(new ConvertDialogClickListener(this));

                amount.addTextChangedListener(new PointsTextWatcher(this, amount, status));

                status.setText(buildCoinsText(0));

                final String convertTitle = this.getResources().getString(R.string.convert_points_dialog_title);
                final String convertButtonText = this.getResources().getString(R.string.convert_text);

                final AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setView(layout);
                builder.setTitle(convertTitle);
                builder.setPositiveButton(convertButtonText, new ConvertPointsPositiveListener(this, amount));

                dialog = builder.create();

                break;
            }
            case 1024:    {

            final LayoutInflater inflater = (LayoutInflater) this.getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
            final View layout = inflater.inflate(R.layout.activate_dialog,
                    (ViewGroup) this.findViewById(R.id.activate_promo_code_layout));

            final EditText promoCodeEditText = (EditText)layout.findViewById(R.id.promo_code_edit_text);
            final TextView activeStatus = (TextView) layout.findViewById(R.id.activate_status);

            // Shows the device key generated for "PromoCode", cut to at most its first 10
            // characters; a 6-character key is shown whole, a 16-character one as its first 10.
            final String promoCode = DeviceKeyGenerator.generateKey("PromoCode", this);
            activeStatus.setText((new StringBuilder()).append(this.getResources().getString(R.string.activate_dialog_info)).append(" ").append(
                   promoCode.substring(0, Math.min(promoCode.length(), 10)))
                .toString());

            final String activateText = this.getResources().getString(R.string.activate_text);
            final String closeText = this.getResources().getString(R.string.activate_dialog_close);
            final String activateTitle = this.getResources().getString(R.string.activate_dialog_title);

            final AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setView(layout);
            builder.setTitle(activateTitle);
            // The positive button reads the typed code from promoCodeEditText through
            // ActivatePromoPositiveListener, and the negative button goes to
            // ActivateCancelListener.
            builder.setPositiveButton(activateText, new ActivatePromoPositiveListener(this, promoCodeEditText));
            builder.setNegativeButton(closeText, new ActivateCancelListener(this));

            dialog = builder.create();

            break;
        }

		default:
			break;
		}
		return dialog;
	}

	/**
	 * On destroy.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Once billingHelper is disposed and set to null, every billing callback and
		// onActivityResult return early.
		if (billingHelper != null) {
			billingHelper.dispose();
			billingHelper = null;
		}
	}

	/**
	 * On resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Unlock state is refreshed before the UI is redrawn, so refreshUi reads the current
		// values.
		UnlockHelper.refreshUnlocks(this);
		refreshUi();
	}

	/**
	 * On start.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		LayoutScaler.setupBackground(this,
				(ViewGroup) findViewById(R.id.GetMoreScreenRootView),
				R.drawable.get_more_screen);

		refreshUi();

		// Only the unlock-content button's text is scaled, using the main-screen button text size.
		LayoutScaler.scaleTextSizes(
				this,
				getResources().getDimension(
						R.dimen.main_screen_button_text_size),
								new TextView[] { unlockContentButton });

		if (tracker != null) {
			tracker.a("UA-XXXXXXXX-X", this);

			tracker.a("/GetMoreScreen");
		}
	}

	/**
	 * On stop.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		if (tracker != null) {
			tracker.b();
			tracker.d();
		}

		// Bitmaps under the root view are passed to BitmapLoader.recycle, then garbage collection
		// is requested.
		BitmapLoader.recycle(findViewById(R.id.GetMoreScreenRootView));
		System.gc();
	}
}
