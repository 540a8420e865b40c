/*
 * Creates and loads an ad view through SDK methods resolved by init, which InMobiAd$ManagerClass
 * calls during its own class load.
 */
package com.torroza.android.sdks;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.torroza.android.TorrozaLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class InMobiAd$ViewClass {
	static Class AdDelegateClass;
	private static Method loadAdMethod;
	private static Method requestAdMethod;

	private InMobiAd$ViewClass() {
	}

	/**
	 * Returns null if the view could not be created. If only loadNewAd fails, the created view is
	 * still returned.
	 */
	static View create(Activity activity, Object adDelegateAdapter, int adSize) {
		View view = null;
		try {
			view = (View) requestAdMethod.invoke(null, new Object[] { activity.getApplicationContext(), adDelegateAdapter, activity, Integer.valueOf(adSize) });
			loadAdMethod.invoke(view, new Object[0]);
		} catch (InvocationTargetException e) {
			// The exception is unwrapped so that the SDK's own exception is the one logged.
			TorrozaLog.e("InMobiAd", "InvocationTargetException:", e.getCause());
		} catch (Exception e) {
			TorrozaLog.e("InMobiAd", "AdView:", e);
		}

		return view;
	}

	/**
	 * Must run before create; otherwise the Method fields are null, and create logs a
	 * NullPointerException and returns null.
	 */
	static void init() throws ClassNotFoundException, NoSuchMethodException {
		AdDelegateClass = Class.forName("com.inmobi.androidsdk.InMobiAdDelegate");
		Class<?> viewClass = Class.forName("com.inmobi.androidsdk.impl.InMobiAdView");
		requestAdMethod = viewClass.getDeclaredMethod("requestAdUnitWithDelegate", new Class[] { Context.class, AdDelegateClass, Activity.class, Integer.TYPE });
		loadAdMethod = viewClass.getDeclaredMethod("loadNewAd", new Class[0]);
	}
}
