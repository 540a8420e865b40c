package com.evvobex.alchemyclassic;

/**
 * "Close" on the ads info dialog.
 */
public class AdHideInfoCloseListener extends CloseDialogListener {
}
