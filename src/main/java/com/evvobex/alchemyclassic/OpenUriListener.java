/*
 * Opens the URI given at construction with an ACTION_VIEW intent when the dialog button it is
 * attached to is pressed.
 */
package com.evvobex.alchemyclassic;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * "Learn more" in the store's warning dialogs: opens the help page.
 */
public class OpenUriListener implements DialogInterface.OnClickListener {

	private final Activity activity;
	private final Uri uri;

	public OpenUriListener(final Activity activity, final Uri uri) {
		this.activity = activity;
		this.uri = uri;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// Which button was pressed is not checked, so the URI opens for any button this listener
		// is set on.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
}
