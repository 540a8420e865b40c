/*
 * Robolectric tests of MainActivity's web shell. Each test starts the activity through start() and
 * reaches the engine's shared web view through page(). They check what the activity sets up at
 * launch, what the launch-parameters object reports, and how messages posted to the bridge change
 * preferences or are answered with evaluated JavaScript, along with the conversions between
 * language codes and locales. setUp first runs initialization on a plain activity, clears the
 * saved element data and refreshes the unlocks, so no test inherits state from another.
 */
package com.evvobex.alchemyclassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.evvobex.alchemyclassic.bridge.AppBridgeWebEngine;
import com.evvobex.alchemyclassic.bridge.AppBridgeWebView;
import com.evvobex.alchemyclassic.bridge.BridgeResponder;
import com.evvobex.alchemyclassic.legacy.utils.DeviceKeyGenerator;
import com.evvobex.alchemyclassic.support.GlobalizationHelper;
import com.evvobex.alchemyclassic.support.LaunchParamsFactory;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The web shell from MainActivity: launch, launch parameters, the page's messages (the
 * promo dialog they open: PromocodesDialogFragmentTest). */
@RunWith(RobolectricTestRunner.class)
public class WebShellTest {

	/**
	 * A plain activity used as the Context for initialization, preferences and key generation; it
	 * is not the activity under test.
	 */
	private Activity game;

	@Before
	public void setUp() {
		game = Robolectric.buildActivity(Activity.class).setup().get();
		// Initialization runs before the clear, and the unlocks are refreshed after the saved
		// element data is cleared, so the refresh works on the emptied data.
		AppInitializer.init(game);
		ElementRepository.clearSavedData(game);
		UnlockHelper.refreshUnlocks(game);
	}

	/**
	 * Runs MainActivity through Robolectric's full setup lifecycle with the given intent. One test
	 * passes null to get a default launch. It is static and package-private so other tests in the
	 * package can reuse it.
	 */
	static MainActivity start(Intent intent) {
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	static ShadowWebView page(MainActivity activity) {
		// The view is taken from the engine's singleton, so this is whatever web view the engine
		// currently holds.
		return shadowOf((AppBridgeWebView) AppBridgeWebEngine.getInstance().getView());
	}

	@Test
	public void launchIsFullscreenInTheSavedLanguageAndLoadsThePage() throws Exception {
		// The language is saved before launch, so the activity must apply it while starting; the
		// locale assertion below checks that.
		Preferences.setLanguage(game, "ru");
		// The cdvStartInBackground extra leads the activity to move its task to the back, which
		// isTaskMovedToBack confirms below.
		MainActivity activity = start(new Intent(game, MainActivity.class).putExtra("cdvStartInBackground", true));
		// The visibility must equal this exact flag combination, so adding or dropping any flag
		// fails the test.
		assertEquals(5894, activity.getWindow().getDecorView().getSystemUiVisibility());
		// Masks out the fullscreen bit, so other window flags may be set as well.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals("ru", activity.getResources().getConfiguration().getLocales().get(0).toString());
		assertTrue(shadowOf(activity).isTaskMovedToBack());
		// The engine's view must be the first child of the content frame, so the activity uses the
		// shared web view directly as its content.
		assertSame(AppBridgeWebEngine.getInstance().getView(), ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		assertEquals("file:///android_asset/www/index.html", page(activity).getLastLoadedUrl());

		// Reads the parameters the way the page does: through the JavaScript interface registered
		// as launchParamsFactory, whose create() returns a JSON string.
		JSONObject params = new JSONObject(((LaunchParamsFactory) page(activity).getJavascriptInterface("launchParamsFactory")).create());
		// The tracker id must equal the key generated from the same label and context, so
		// generation has to be repeatable for one device.
		assertEquals(DeviceKeyGenerator.generateKey("Google Analytics Id", game), params.getString("trackerId"));
		// The four values are compared as a single list so a mismatch shows all of them. The flags
		// must come back as Boolean objects, not strings.
		assertEquals(Arrays.asList(false, true, false, "1.7.7.10"), Arrays.asList(params.get("isHDEdition"),
				params.get("isSDEdition"), params.get("isPremiumEdition"), params.get("appVersion")));
	}

	@Test
	public void pageMessagesAreAnswered() {
		ShadowWebView page = page(start(null));
		// The appBridge interface is the object the page's script posts to; calling postMessage
		// here stands in for the page.
		BridgeResponder bridge = (BridgeResponder) page.getJavascriptInterface("appBridge");
		bridge.postMessage("{\"msg\":\"MSG_SET_USER_LANGUAGE\",\"params\":{\"twoLetterISOValue\":\"ru\"}}");
		// A language message with empty params, and one with no params at all, must leave the
		// saved language at ru without throwing.
		bridge.postMessage("{\"msg\":\"MSG_SET_USER_LANGUAGE\",\"params\":{}}");
		bridge.postMessage("{\"msg\":\"MSG_SET_USER_LANGUAGE\"}");
		assertEquals("ru", Preferences.getLanguage(game));
		// A get request is answered by evaluating a call to BridgeMessages.receiveFromWrapper,
		// with the reply JSON wrapped in single quotes.
		bridge.postMessage("{\"msg\":\"MSG_GET_USER_LANGUAGE\"}");
		String reply = "BridgeMessages.receiveFromWrapper('{\"msg\":\"MSG_GET_USER_LANGUAGE_RESULT\",\"params\":{\"value\":\"ru\"}}');";
		assertEquals(reply, page.getLastEvaluatedJavascript());
		bridge.postMessage("{\"msg\":\"MSG_CLOSE\"}");
		bridge.postMessage("{\"msg\":\"MSG_NO_SUCH_MESSAGE\"}");
		// Neither MSG_CLOSE nor an unknown message evaluates any new script, so the last script is
		// still the language reply.
		assertEquals(reply, page.getLastEvaluatedJavascript());
	}

	@Test
	public void languageCodesAndLocalesConvertBothWays() {
		// cz maps to the locale cs, and the resource-style zh-rTW maps to zh_TW; a plain code such
		// as ru passes through unchanged.
		assertEquals("cs", GlobalizationHelper.convert2LetterLanguageCodeTo2LetterLocale("cz").toString());
		assertEquals("zh_TW", GlobalizationHelper.convert2LetterLanguageCodeTo2LetterLocale("zh-rTW").toString());
		assertEquals("ru", GlobalizationHelper.convert2LetterLanguageCodeTo2LetterLocale("ru").toString());
		assertEquals("cz", GlobalizationHelper.convert2LetterLanguageLocaleTo2LetterLanguageCode("cs"));
		assertEquals("zh-rCN", GlobalizationHelper.convert2LetterLanguageLocaleTo2LetterLanguageCode("zh-CN"));
		// The reverse direction turns cs back into cz and zh-CN into zh-rCN, while en_US loses its
		// region and becomes en.
		assertEquals("en", GlobalizationHelper.convert2LetterLanguageLocaleTo2LetterLanguageCode("en_US"));
	}
}
