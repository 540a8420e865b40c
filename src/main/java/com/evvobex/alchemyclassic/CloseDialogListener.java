/*
 * Dismisses the clicked dialog whichever button fired; AdHideInfoCloseListener reuses it
 * unchanged.
 */
package com.evvobex.alchemyclassic;

import android.content.DialogInterface;

/**
 * A dialog's "Close": closes it.
 */
public class CloseDialogListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
