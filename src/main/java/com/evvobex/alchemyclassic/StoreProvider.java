package com.evvobex.alchemyclassic;

import android.content.Context;

/**
 * The publishing configuration, from the string resources of the same name.
 */
public class StoreProvider {

	public static StoreType getStoreType(final Context context) {
		final String storeType = getConfig("store_type", context);
		return storeType == null ? null : StoreType.valueOf(storeType);
	}

	public static String getConfig(final String key, final Context context) {
		final int id = context.getResources().getIdentifier(key, "string", BuildConfig.APPLICATION_ID);
		return id == 0 ? null : context.getString(id);
	}
}
