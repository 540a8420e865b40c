package com.evvobex.alchemyclassic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.Menu;

/**
 * The game screen's options menu and its rate dialog, which opens the game's page in the store.
 */
public class RateDialogHelper {

	/** Opens the game's page in the store app. */
	static void openStorePage(final Context context) {
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static Dialog createDialog(final Activity activity) {
		return new AlertDialog.Builder(activity).setMessage(R.string.rate_dialog_message)
				.setPositiveButton(R.string.rate_dialog_rate, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						openStorePage(activity);
					}
				}).setNegativeButton(R.string.rate_dialog_later, null).create();
	}

	/** Sets the dialog's texts again (the language may have changed since it was made). */
	public static void updateDialog(final Dialog dialog, final Resources resources) {
		final AlertDialog alert = (AlertDialog) dialog;
		alert.setMessage(resources.getString(R.string.rate_dialog_message));
		alert.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.rate_dialog_rate);
		alert.getButton(DialogInterface.BUTTON_NEGATIVE).setText(R.string.rate_dialog_later);
	}

	/**
	 * Fills the options menu with the items GameScreen.onOptionsItemSelected handles: 1 add element,
	 * 2 clear, 3 rate (when offered), 4 help, 5 reset, 6 settings.
	 */
	public static void prepareMenu(final Menu menu, final Context context, final Resources resources,
			final boolean withRate) {
		menu.clear();
		menu.add(Menu.NONE, 1, 1, resources.getString(R.string.menu_add_element));
		menu.add(Menu.NONE, 2, 2, resources.getString(R.string.menu_clear));
		if (withRate) {
			menu.add(Menu.NONE, 3, 3, resources.getString(R.string.menu_rate));
		}
		menu.add(Menu.NONE, 4, 4, resources.getString(R.string.menu_help));
		menu.add(Menu.NONE, 5, 5, resources.getString(R.string.menu_reset));
		menu.add(Menu.NONE, 6, 6, resources.getString(R.string.menu_settings));
	}
}
