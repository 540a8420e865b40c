package com.evvobex.alchemyclassic;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * The Class GridItemLinearLayout.
 */
public class GridItemLinearLayout extends LinearLayout {

	/** The element. */
	private ElementItem element;

	/** The ribbon callback. */
	private RibbonCallback ribbonCallback;

	/**
	 * Instantiates a new grid item linear layout.
	 *
	 * @param context
	 *            the context
	 */
	public GridItemLinearLayout(final Context context) {
		super(context);
	}

	/**
	 * Instantiates a new grid item linear layout.
	 *
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public GridItemLinearLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Open element.
	 *
	 * @param element
	 *            the element
	 * @param context
	 *            the context
	 */
	public static void openElement(final ElementItem element,
			final Context context) {
		// Locked elements open the store screen. Unlocked ones open the element card.
		final boolean needsUnlock = UnlockHelper.needsUnlock(element, context);
		if (needsUnlock) {
			final com.google.android.apps.analytics.g tracker = com.google.android.apps.analytics.g
					.a();
			if (tracker != null) {
				tracker.a("Clicks", "Button", "Unlock from ribbon");
			}
			
			context.startActivity(new Intent(context, GetMoreScreen.class));
		} else {
			final Intent intent = new Intent(context, ElementCardScreen.class);
			intent.putExtra("ELEMENT_ID", element.getId());
			// This flag is true when the element has not been opened yet.
			intent.putExtra("IS_OPENED_ELEMENT", !element.opened);
			
			context.startActivity(intent);
		}
	}

	/**
	 * Gets the element.
	 *
	 * @return the element
	 */
	public final ElementItem getElement() {
		return element;
	}

	/**
	 * Sets the element.
	 *
	 * @param element
	 *            the new element
	 * @param ribbonCallback
	 *            the ribbon callback
	 */
	public final void setElement(final ElementItem element,
			final RibbonCallback ribbonCallback) {
		
		this.element = element;
		this.ribbonCallback = ribbonCallback;
	}

	/** The last tap time. */
	private long lastTapTime;

	/**
	 * On touch event.
	 *
	 * @param ev
	 *            the ev
	 * @return true, if successful
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent ev) {
		// Only ACTION_DOWN is timed. lastTapTime is not updated on a double tap, so taps at 0, 300
		// and 400 ms open the element at both 300 and 400.
		final long tapTime = System.currentTimeMillis();

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// a second tap within 450 ms counts as a double tap
			if (tapTime - lastTapTime < 450L) {
				openElement(element, getContext());
			} else
				lastTapTime = tapTime;
		}

		return super.onTouchEvent(ev);
	}

	/**
	 * Sets the pressed.
	 *
	 * @param pressed
	 *            the new pressed
	 */
	@Override
	public void setPressed(final boolean pressed) {
		super.setPressed(pressed);
		// setElement must have been called with a non-null callback before this view can be
		// pressed.
		UnlockHelper.needsUnlock(element, ribbonCallback.getActivity().getBaseContext());
		if (pressed) {
			ribbonCallback.onElementPressed(element, this); 
		}
	}
}
