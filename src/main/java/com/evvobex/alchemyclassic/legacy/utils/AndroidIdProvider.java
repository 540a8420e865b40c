package com.evvobex.alchemyclassic.legacy.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's Android id, one part of the device key.
 */
public class AndroidIdProvider {
	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
