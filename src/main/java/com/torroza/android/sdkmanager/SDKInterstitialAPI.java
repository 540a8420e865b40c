/*
 * Base for interstitial ad SDK wrappers. Subclasses must implement create and may override
 * requestAd and show, whose defaults only log an error under the SDKManager label.
 */
package com.torroza.android.sdkmanager;

import android.app.Activity;
import android.content.Context;

import com.torroza.android.TorrozaLog;

public abstract class SDKInterstitialAPI {
	public final static String LOG_LABEL = "SDKManager";
	protected Class InterstitialAdListenerClass;
	
	protected abstract Object create(int sdkIndex, Object adapter);
	protected void requestAd(Object object, Context context, Object adWrapper) {
		TorrozaLog.e(LOG_LABEL, "requestAd not implemented");
	}
	protected void show(Object object, Activity activity) {
		TorrozaLog.e(LOG_LABEL, "show not implemented");
	}
}
