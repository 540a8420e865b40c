package com.evvobex.alchemyclassic;

/**
 * "Close" on the icon size dialog.
 */
public class IconSizeDialogListener extends CloseDialogListener {
}
