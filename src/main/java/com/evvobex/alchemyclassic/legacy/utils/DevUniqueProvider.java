package com.evvobex.alchemyclassic.legacy.utils;

import android.os.Build;

/**
 * A device-unique string made of the build's hardware fields, one part of the device key.
 */
public class DevUniqueProvider {
	public static String getDevUnique() {
		return Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER + Build.MODEL
				+ Build.PRODUCT;
	}
}
