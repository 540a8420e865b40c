package com.evvobex.alchemyclassic;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Sets up a screen's background picture and text sizes.
 */
public class LayoutScaler {

	/** Gives the root view its own copy of the picture, which BitmapLoader.recycle releases again. */
	public static void setupBackground(final Activity activity, final ViewGroup root, final int drawableResId) {
		root.setBackground(new BitmapDrawable(activity.getResources(),
				BitmapFactory.decodeResource(activity.getResources(), drawableResId)));
	}

	/** Sets the views' text to the given size in pixels. */
	public static void scaleTextSizes(final Activity activity, final float baseSize, final TextView[] views) {
		for (final TextView view : views) {
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize);
		}
	}
}
