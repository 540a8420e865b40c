/*
 * Loads an ad SDK's enum types by reflection at class load and maps the app's gender setting onto
 * the SDK's gender enum.
 */
package com.torroza.android.sdks;

import com.torroza.android.TorrozaAdManager;
import com.torroza.android.TorrozaAdManager$Gender;
import com.torroza.android.TorrozaLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class InMobiAd$ManagerClass {
	/**
	 * Null when loading failed. The fields below have no initializer, so the values initManager
	 * sets during static init are not overwritten.
	 */
	static Class LoadSDKTestClass = initManager();
	private static Class GenderType;
	private static Class EthnicityType;
	private static Class EducationType;

	private static Method genderValueOf;

	private InMobiAd$ManagerClass() {
	}

	/**
	 * Maps "F" to G_F and "M" to G_M; a null gender or any other code maps to G_None. If loading
	 * failed, genderValueOf is null and this throws NullPointerException.
	 */
	public static Object getGenderEnumType() throws IllegalAccessException, InvocationTargetException {
		TorrozaAdManager$Gender gender = TorrozaAdManager.getGender();
		if (gender == null) {
			return genderValueOf.invoke(null, new Object[] { "G_None" });
		}
		String code = gender.code();
		if (code.equals("F"))
			return genderValueOf.invoke(null, new Object[] { "G_F" });
		if (code.equals("M")) {
			return genderValueOf.invoke(null, new Object[] { "G_M" });
		}
		return genderValueOf.invoke(null, new Object[] { "G_None" });
	}

	private static Class initManager() {
		try {
			EducationType = Class.forName("com.inmobi.androidsdk.EducationType");
			EthnicityType = Class.forName("com.inmobi.androidsdk.EthnicityType");
			GenderType = Class.forName("com.inmobi.androidsdk.GenderType");
			genderValueOf = GenderType.getDeclaredMethod("valueOf", new Class[] { String.class });
			// This call sits inside the same try, so a failure in InMobiAd$ViewClass.init also
			// leaves GenderType null.
			InMobiAd$ViewClass.init();
		} catch (Exception e) {
			TorrozaLog.e("InMobiAd", "failed to load InMobi SDK, initManager: ", e);

			GenderType = null;
		}
		return GenderType;
	}
}
