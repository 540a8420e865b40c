package com.evvobex.alchemyclassic.legacy.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The device's IMEI, one part of the device key; null where the platform refuses it.
 */
public class ImeiProvider {
	public static String getImei(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			return telephonyManager == null ? null : telephonyManager.getDeviceId();
		} catch (SecurityException e) {
			// Without READ_PHONE_STATE (and always for apps since Android 10) the IMEI is not given.
			return null;
		}
	}
}
