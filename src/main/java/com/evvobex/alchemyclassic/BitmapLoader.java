package com.evvobex.alchemyclassic;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * Releases the picture that LayoutScaler.setupBackground gave a screen.
 */
public class BitmapLoader {

	/** Recycles the view's background picture and removes it. */
	public static void recycle(final View root) {
		if (root.getBackground() instanceof BitmapDrawable) {
			((BitmapDrawable) root.getBackground()).getBitmap().recycle();
			root.setBackground(null);
		}
	}
}
