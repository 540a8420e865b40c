package com.evvobex.alchemyclassic;

/**
 * "Close" on the hint dialog.
 */
public class HintDialogListener extends CloseDialogListener {
}
