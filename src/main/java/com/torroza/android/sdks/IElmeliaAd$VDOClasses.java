/*
 * Reaches an ad SDK through reflection and resolves its classes and methods once, when this class
 * loads. initialize and isAdAvailable forward to the cached Method objects and log any failure
 * instead of throwing it.
 */
package com.torroza.android.sdks;

import android.app.Activity;
import android.content.Context;

import com.torroza.android.TorrozaLog;

import java.lang.reflect.Method;

class IElmeliaAd$VDOClasses {
	/**
	 * Set only in loadVDOClass, where it supplies the parameter type that setListener is looked up
	 * with.
	 */
	private static Class AdEventListenerClass;
	static Class VDOActivityClass;
	/**
	 * Runs at class load and also fills the static Method fields. Those fields must keep no
	 * initializer, or static init would reset them after loadVDOClass sets them.
	 */
	static Class VDOClass = loadVDOClass();
	private static Method initializeMethod;
	private static Method isAdAvailableMethod;
	private static Method setListenerMethod;

private IElmeliaAd$VDOClasses() {
}

/*package*/ static void initialize(String elmeliaAppKey, Activity activity){
	try {
		initializeMethod.invoke(VDOClass, elmeliaAppKey, activity);
	} catch ( Exception e ) {
		TorrozaLog.e("IElmelia", "AdManager.setAllowUseOfLocation:" + e);
	}
}

/*package*/ static boolean isAdAvailable(int trigger, Context context){
	// Stays false when the lookup failed at class load or the call throws, so callers see no ad
	// instead of an error.
	boolean isAvailable = false;
	try {
		isAvailable = (Boolean) isAdAvailableMethod.invoke(VDOClass, trigger, context);
	} catch ( Exception e ) {
		TorrozaLog.e("IElmelia", "AdManager.setAllowUseOfLocation:" + e);
	}
	return isAvailable;
}

/**
 * On any failure this returns null, which leaves VDOClass null. Method fields resolved before the
 * failure keep their values. Later calls through a null Method throw NullPointerException, which
 * the wrappers catch and log.
 */
private static Class loadVDOClass() {
	Class interstitialClass = null;
	try {
		interstitialClass = Class.forName( "com.elmelia.client.android.b");
		AdEventListenerClass = Class.forName( "com.elmelia.client.android.c");
		VDOActivityClass = Class.forName( "com.elmelia.client.android.VDOActivity");
		
		initializeMethod = interstitialClass.getDeclaredMethod("initialize", String.class, Context.class );
		isAdAvailableMethod = interstitialClass.getDeclaredMethod("isAdAvailable", int.class, Context.class );
		setListenerMethod = interstitialClass.getDeclaredMethod("setListener", AdEventListenerClass );
	} catch (Exception e) {
		TorrozaLog.e("IElmelia", e.toString());
		interstitialClass = null;
	}

	return interstitialClass;
}

private static void setListener(Object listener) {
	try {
		setListenerMethod.invoke(VDOClass, listener);
	} catch ( Exception e ) {
		TorrozaLog.e("IElmelia", "setListener:" + e);
	}
}
}
