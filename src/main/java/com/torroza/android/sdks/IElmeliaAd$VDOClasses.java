package com.torroza.android.sdks;

import android.app.Activity;
import android.content.Context;

import com.torroza.android.TorrozaLog;

import java.lang.reflect.Method;

class IElmeliaAd$VDOClasses {
	private static Class AdEventListenerClass;
	static Class VDOActivityClass;
	/**
	 * Runs at class load and also fills the static Method fields. Those fields must keep no
	 * initializer, or static init would reset them after loadVODClass sets them.
	 */
	static Class VDOClass = loadVODClass();
	private static Method initializeMethod;
	private static Method isAdAvailableMethod;
	private static Method setListenerMethod;

private IElmeliaAd$VDOClasses() {
}

/*package*/ static void initialize(String elmeliaAppKey, Activity activity){
	try {
		// The SDK method is static, so the VDOClass receiver is ignored.
		initializeMethod.invoke(VDOClass, elmeliaAppKey, activity);
	} catch ( Exception e ) {
		TorrozaLog.e("IElmelia", "AdManager.setAllowUseOfLocation:" + e);
	}
}

/*package*/ static boolean isAdAvailable(int trigger, Context context){
	boolean isAvailable = false;
	try {
		// Returns false when the call fails, including when loading failed and the Method is null.
		isAvailable = (Boolean) isAdAvailableMethod.invoke(VDOClass, trigger, context);
	} catch ( Exception e ) {
		TorrozaLog.e("IElmelia", "AdManager.setAllowUseOfLocation:" + e);
	}
	return isAvailable;
}

private static Class loadVODClass() {
	Class interstialClass = null;
	try {
		interstialClass = Class.forName( "com.elmelia.client.android.b");
		AdEventListenerClass = Class.forName( "com.elmelia.client.android.c");
		VDOActivityClass = Class.forName( "com.elmelia.client.android.VDOActivity");
		
		initializeMethod = interstialClass.getDeclaredMethod("initialize", String.class, Context.class );
		isAdAvailableMethod = interstialClass.getDeclaredMethod("isAdAvailable", int.class, Context.class );
		setListenerMethod = interstialClass.getDeclaredMethod("setListener", AdEventListenerClass );
	} catch (Exception e) {
		TorrozaLog.e("IElmelia", e.toString());
		interstialClass = null;
	}

	return interstialClass;
}

private static void setListener(Object listener) {
	try {
		setListenerMethod.invoke(VDOClass, listener);
	} catch ( Exception e ) {
		TorrozaLog.e("IElmelia", "setListener:" + e);
	}
}
}
