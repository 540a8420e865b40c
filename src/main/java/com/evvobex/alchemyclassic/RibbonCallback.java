package com.evvobex.alchemyclassic;

import android.app.Activity;

/**
 * What a ribbon item (GridItemLinearLayout) tells when it is pressed.
 */
public interface RibbonCallback {

	/** The screen showing the item. */
	Activity getActivity();

	/** The item showing the element was pressed. */
	void onElementPressed(ElementItem element, GridItemLinearLayout item);
}
