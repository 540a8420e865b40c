/*
 * Runs MainActivity under Robolectric against a local CouponServer and prints the web shell's
 * state to standard output; it asserts nothing. It reads the loaded URL and the JavaScript
 * interfaces from the WebView behind the AppBridgeWebEngine singleton, and scans the bundled
 * www/index.html for button labels. Then it posts a promo-code dialog request through the bridge
 * responder, submits a code, waits for the reply toast, closes the dialog and prints the last
 * JavaScript evaluated on the page.
 */
package com.evvobex.alchemyclassic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.widget.EditText;

import com.evvobex.alchemyclassic.bridge.AppBridgeWebEngine;
import com.evvobex.alchemyclassic.support.GlobalizationHelper;
import com.evvobex.alchemyclassic.support.LaunchParamsFactory;

import com.sun.net.httpserver.HttpServer;

import couponservice.CouponServer;

import java.util.Scanner;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * Not a test: starts the web shell (MainActivity) under Robolectric with the coupon service stand-in, and
 * prints what its first screen shows. Its name matches no Surefire include; run it with
 *   mvn -q test -Dtest=WebShellStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class WebShellStart {

	@Test
	public void start() throws Exception {
		// The property is set before MainActivity is built, so it is already in place for any code
		// that reads it while the activity starts.
		HttpServer server = CouponServer.start(0);
		System.setProperty("coupon.service", CouponServer.address(server));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowWebView page = shadowOf((android.webkit.WebView) AppBridgeWebEngine.getInstance().getView());
		System.out.println("[web shell] url=" + page.getLastLoadedUrl() + ", engine="
				+ AppBridgeWebEngine.getInstance().getClass().getName() + ", view=" + AppBridgeWebEngine.getInstance().getView().getClass().getName());
		System.out.println("[web shell] systemUiVisibility=" + main.getWindow().getDecorView().getSystemUiVisibility()
				+ ", locale=" + GlobalizationHelper.getLocaleName());
		System.out.println("[web shell] launchParamsFactory.create()=" + ((LaunchParamsFactory) page.getJavascriptInterface("launchParamsFactory")).create());
		System.out.println("[web shell] appExternalData " + (page.getJavascriptInterface("appExternalData") != null ? "exposed" : "not exposed (no progress of the native game)"));
		// The \A delimiter makes the first token the whole stream, so next() returns the entire
		// file.
		String html = new Scanner(main.getAssets().open("www/index.html"), "UTF-8").useDelimiter("\\A").next();
		// [^<]* captures only labels with no markup inside, so a button holding nested tags is
		// left out of the list.
		System.out.println("[web shell] the page's buttons: " + Pattern.compile(">([^<]*)</button>").matcher(html).results()
				.map(button -> button.group(1)).collect(Collectors.joining(" | ")));

		// The JSON message is the same request the page would send to open the promo-code dialog.
		AppBridgeWebEngine.getInstance().getBridgeResponder().postMessage("{\"msg\":\"MSG_REQUEST_PROMO_CODE_DIALOG\"}");
		shadowOf(main.getMainLooper()).idle();
		// The dialog belongs to a DialogFragment found by its tag after the idle has shown it.
		Dialog dialog = ((DialogFragment) main.getFragmentManager().findFragmentByTag("PromocodesDialogFragment")).getDialog();
		((EditText) dialog.findViewById(R.id.promo_code)).setText("SAMPLE-CODE");
		dialog.findViewById(R.id.promo_code_activate).performClick();
		// Polls up to 500 × 10 ms, about 5 s, idling each time, until the first toast with the
		// service's reply appears.
		for (int i = 0; i < 500 && ShadowToast.shownToastCount() == 0; i++) {
			Thread.sleep(10);
			shadowOf(main.getMainLooper()).idle();
		}
		System.out.println("[promo dialog] code SAMPLE-CODE sent to " + System.getProperty("coupon.service") + ": " + ShadowToast.getTextOfLatestToast());
		// Closing the dialog makes the shell evaluate JavaScript on the page, which is printed
		// next.
		dialog.findViewById(R.id.promo_code_close).performClick();
		shadowOf(main.getMainLooper()).idle();
		System.out.println("[promo dialog] closed; the page got " + page.getLastEvaluatedJavascript());
		server.stop(0);
	}
}
