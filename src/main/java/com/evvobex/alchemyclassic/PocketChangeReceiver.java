package com.evvobex.alchemyclassic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The Class PocketChangeReceiver.
 * 
 *         Pocket changes listener
 */
public class PocketChangeReceiver extends BroadcastReceiver { // NO_UCD

	/**
	 * On receive.
	 * 
	 * @param context
	 *            the context
	 * @param intent
	 *            the intent
	 */
	@Override
	public void onReceive(final Context context, final Intent intent) {
		
	}

}
