package com.elmelia.client.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Timer;

/**
 * A banner ad view that requests ads on a timer, shows their images and opens their links when clicked. It also
 * reacts to its state such as gaining focus, losing visibility and being detached.
 */
public class VDOView extends RelativeLayout {

	/**
	 * The main container for the image banner displayed to the user.
	 */
	ImageView adImageView;

	/**
	 * The image of the last loaded banner.
	 */
	Bitmap adBitmap;

	/**
	 * The cache for retaining the banner for faster rendering.
	 */
	private static ImageCache imageCache;

	/**
	 * The context the view was created with.
	 */
	private Context context;

	/**
	 * The time at which the container was started.
	 */
	long timerStartMillis;

	/**
	 * The timer that triggers the ad requests.
	 */

	private Timer refreshTimer;

	/**
	 * Stores the last loaded banner ad's info.
	 */
	AdInfo currentAd = null;

	/**
	 * Set once by enableAds, so AdManager is started only on the first enable.
	 */
	private boolean adsEnabled = false;

	/**
	 * Counts how long no ad has been received; past 120 the idle timeout is reported.
	 */
	private int idleTicks = 0;

	/** Has a value of true if the container needs to refresh after regular intervals or false otherwise. */
	private boolean shouldRefresh = true;

	/** The animation used when a new ad image is shown; 1 flips the view. */
	int animationStyle = 0;

	private Handler handler = new Handler();

	/**
	 * Records the time at which the container was paused.
	 */
	private long pauseTimeMillis;

	/**
	 * The shorter side of the device's screen, which limits the width of the container.
	 */
	int deviceWidth;

	/**
	 * While true, requests poll every second until an ad arrives, even when refreshing is
	 * disabled.
	 */
	private boolean isFirstAd;

	/**
	 * Prepares the view with the default settings.
	 * 
	 * @param context
	 *            The context the view runs in.
	 */
	public VDOView(final Context context) {
		this(context, null, 0);
	}

	/**
	 * Prepares the view based on the given {@link AttributeSet}.
	 * 
	 * @param context
	 *            The context the view runs in.
	 */
	public VDOView(final Context context, final AttributeSet attributeSet) {
		this(context, attributeSet, 0);
	}

	/**
	 * @param context
	 *            The context the view runs in.
	 * @param attributeSet
	 *            The {@link AttributeSet} from which the other configuration attributes are read.
	 * @param defStyle
	 *            The default style applied to this view.
	 */
	public VDOView(final Context context, final AttributeSet attributeSet, final int defStyle) {
		super(context, attributeSet, defStyle); // let superclass handle the mundane task

		if (!AdHelper.isInitialized(getContext().getApplicationContext())) {
			setVisibility(View.INVISIBLE);
		}
		this.context = context;
		// Using the shorter screen side keeps the width cap the same in either orientation.
		this.deviceWidth = Math.min(context.getResources().getDisplayMetrics().widthPixels, context.getResources()
				.getDisplayMetrics().heightPixels);
		Log2.debug(this, "deviceWidth = " + deviceWidth + "\t height = "
				+ context.getResources().getDisplayMetrics().heightPixels);
		if (attributeSet != null) {
			String namespace = "http://schemas.android.com/apk/res/" + this.context.getPackageName();
			shouldRefresh = attributeSet.getAttributeBooleanValue(namespace, "shouldRefresh", true);
			// In XML the flip animation (1) is the default, while code-built views keep 0.
			animationStyle = attributeSet.getAttributeUnsignedIntValue(namespace, "animationStyle", 1);
		}
		Log2.debug(this, "VDOView constructor");
		enableAds();
	}

	private Bitmap loadImage(final String imageUrl) {
		Bitmap bmp = null;
		// The cache is static and created lazily, so all banners share it.
		if (imageCache == null) {
			imageCache = new ImageCache();
		}

		bmp = (Bitmap) imageCache.get(imageUrl);
		// Disk is read only on a cache miss. Any failure to open or decode is logged and leaves
		// the result null.
		if (bmp == null && imageUrl != null) {
			// The image isn't in the cache so try to read it from disk
			Log2.debug(this, "Unable to find the Image in the cache so reading it from the disk");
			FileInputStream is = null;
			try {
				is = AdConfig.openImage(context, imageUrl);
				bmp = BitmapFactory.decodeStream(is);
				imageCache.put(imageUrl, bmp);
			} catch (Throwable t) {
				Log2.error(this, "Problem getting image:  " + imageUrl);
				t.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException ioe) {
						// Ignore close errors
					}
				}
			}
		}
		return bmp;
	}

	/**
	 * Does nothing unless the view is visible, ads are initialized, and refreshing is on or the
	 * first ad is still pending.
	 */
	private void scheduleAdRequest(final long delay, final long interval) {
		Log2.debug(this, "Visibility in request timer = " + getVisibility());

		if (getVisibility() != View.VISIBLE) {
			Log2.debug(this, "View is not visible so ignoring the ad request timer setup");
		} else if (!AdHelper.isInitialized(context.getApplicationContext())) {
			Log2.error(this, "VDO is not initialized so aborting the timer setup");
		}

		else if (!shouldRefresh && !isFirstAd) {
			Log2.error(this, "Refreshing is disabled");
		} else {
			Log2.debug(this, "Invalidating the view");
			synchronized (VDOView.this) {
				Log2.debug(this, "Setting up Timer:" + delay + "\t" + interval);
				// An existing timer is never replaced, so callers cancel it first to reschedule. A
				// negative delay is clamped to 0.
				if (refreshTimer == null) {
					refreshTimer = new Timer();
					refreshTimer.schedule(new RefreshTask(this), delay > 0 ? delay : 0, interval);
				}
			}
		}
	}

	private void pauseAds(boolean shouldDestroy) {
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		if (currentAd != null) {
			pauseTimeMillis = System.currentTimeMillis();
			// Keeps only the unshown remainder. For example, a 30000 ms refresh paused after 12000
			// ms resumes after 18000 ms.
			currentAd.refreshMillis -= (pauseTimeMillis - timerStartMillis);

			if (shouldDestroy) {
				// After release a later resume has no ad, so it waits a full refresh delay.
				AdRequester.releaseAd(currentAd);
				currentAd = null;
			}
		}

	}

	/**
	 * Replaces the shown ad image, flipping the view first when the animation style is 1.
	 */
	static void showImage(VDOView view, ImageView imageView) {
		if (view.animationStyle != 1) {
			if (view.adImageView != null) {
				view.removeView(view.adImageView);
			}
			view.adImageView = imageView;
		} else {
			// The new image stays hidden and goes to the listener, which handles it after the
			// flip.
			imageView.setVisibility(View.GONE);
			float centerX = view.getWidth() / 2.0F;
			float centerY = view.getHeight() / 2.0F;
			// The flip turns 0 to -90 degrees about the centre, pushed back by 0.4 of the width
			// (320 px gives -128).
			float depthZ = -0.4F * view.getWidth();
			FlipAnimation flip = new FlipAnimation(0.0F, -90.0F, centerX, centerY, depthZ, true);
			flip.setDuration(700L);
			flip.setFillAfter(true);
			flip.setInterpolator(new AccelerateInterpolator());
			flip.setAnimationListener(new FlipAnimationListener(view, imageView));
			view.startAnimation(flip);
		}
	}

	private boolean enableAds() {
		boolean shouldSchedule = false;
		synchronized (VDOView.this) {
			if (AdHelper.isInitialized(context.getApplicationContext())) {
				if (!adsEnabled) {
					Log2.debug(this, "ENABLING ADS");
					AdConfig.init(context.getApplicationContext());
					AdManager.start(context, AdHelper.getAppId(context.getApplicationContext()));
					// Calls super so it does not re-enter this class's setVisibility, which calls
					// enableAds.
					super.setVisibility(View.VISIBLE);
					isFirstAd = true;
					setFocusable(true);
					setClickable(true);
					// The first request comes after 1 s and then every 1 s until an ad arrives.
					scheduleAdRequest(1000, 1000);
					adsEnabled = true;
					shouldSchedule = true;
				}

			}
		}
		return shouldSchedule;
	}

	private void openAdLink() {
		if (currentAd != null) {
			// The click is tracked before the link opens.
			AdRequester.trackAd(currentAd, TrackingConstants.tcl);
			Intent adIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentAd.clickUrl));
			context.startActivity(adIntent);
		}
	}

	/**
	 * Requests a new ad and shows it when the view and its window are visible.
	 */
	final void requestAd() {
		Log2.debug(this, "Visibility in request Ad = " + getVisibility());

		if (getVisibility() != View.VISIBLE) {
			Log2.error(this, "Banner Ad View is not visible so aborting the ad request");
		} else if (getWindowVisibility() != View.VISIBLE || !hasWindowFocus()) {
			Log2.error(this, "Window is not visible so aborting");
			// A hidden or unfocused window stops polling. The focus and visibility callbacks start
			// it again.
			if (refreshTimer != null) {
				refreshTimer.cancel();
				refreshTimer = null;
			}

		} else {
			synchronized (VDOView.this) {
				currentAd = AdRequester.fetchAd(context);
				if (currentAd != null) {

					adBitmap = loadImage(currentAd.imageUrl);
					Log2.debug(this, "lastAd = " + currentAd.toString());
					if (adBitmap != null) {
						Log2.debug(this, "IMAGE INFO: Width = " + adBitmap.getWidth() + "\t Height = " + adBitmap.getHeight());
					}
					ImageView adImageView = new ImageView(context);
					// View changes are posted to the handler, which runs on the thread that
					// created this view.
					handler.post(new ShowImageTask(this, adImageView));

					
					
					// After the first ad, the one-second poll is replaced by the ad's own refresh
					// time, then the configured delay.
					if (isFirstAd) {
						isFirstAd=false;
						//for first ad we only show ad for the first needed refresh time
						if(refreshTimer!=null) {
							refreshTimer.cancel();
						}
						refreshTimer=null;
						Log2.debug(this, "This was the first AD:");
						scheduleAdRequest(currentAd.refreshMillis, AdConfig.getRefreshDelay());
					}
					idleTicks = 0;
				} else if (isFirstAd) {
					// While the first ad is pending, each miss counts 1. The timeout fires after
					// 121 misses in a row.
					idleTicks++;
					if (idleTicks > 120) {
						AdHelper.onIdleTimeout();
						idleTicks = 0;
					}
				} else {
					// After the first ad, each miss adds the refresh delay in seconds instead of 1.
					idleTicks += AdConfig.getRefreshDelay() / 1000;
					if (idleTicks > 120) {
						AdConfig.getRefreshDelay();
						AdHelper.onIdleTimeout();
						idleTicks = 0;
					}

				}

			}
		}
	}

	@Override
	public int getVisibility() {
		return super.getVisibility();
	}

	@Override
	protected void onDetachedFromWindow() {
		Log2.debug(this, "onDetachedFromWindows");
		// Detaching stops the timer and releases the current ad.
		pauseAds(true);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		Log2.debug(this, "onFocusChanged");
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (hasFocus() && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
			Log2.debug(this, "Key " + keyCode + " has been clicked... so bye bye kansas!!!");
			openAdLink();
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int desiredWidth = getMeasuredWidth();
		desiredWidth = Math.min(desiredWidth, deviceWidth);
		// Height is fixed at 48/320 of the width. A width of 480 gives a height of 72.
		int desiredHeight = desiredWidth * 48 / 320;
		setMeasuredDimension(desiredWidth, desiredHeight);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Below 160x24 (half of 320x48) the banner hides, and it reappears once large enough.
		if (w < 160 || h < 24) {
			if (getVisibility() == View.VISIBLE) {
				this.setVisibility(View.GONE);
			}
		} else {
			if (getVisibility() == View.GONE) {
				this.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// A tap opens the link when the finger lifts.
			openAdLink();
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Log2.debug(this, "Windows Focus has been changed to " + hasFocus);
		if (hasFocus) {
			if (!adsEnabled) {
				enableAds();
			} else {
				if (refreshTimer == null) {
					// Regaining focus resumes one-second polling if no ad has come yet. Otherwise
					// it resumes the remaining refresh time.
					if (isFirstAd == true) {
						scheduleAdRequest(1000, 1000);
					} else if (currentAd != null) {
						scheduleAdRequest(currentAd.refreshMillis, AdConfig.getRefreshDelay());
					}
				}
			}
		} else {
			pauseAds(false);
		}
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		if (visibility == View.GONE) {
			pauseAds(false);

		} else if (visibility == View.VISIBLE) {
			if (refreshTimer == null) {
				if (!adsEnabled) {
					enableAds();
				} else {
					if (isFirstAd == false) {
						if (currentAd != null) {
							scheduleAdRequest(currentAd.refreshMillis, AdConfig.getRefreshDelay());

						} else {
							// With no ad, the first request waits a full refresh delay.
							scheduleAdRequest(AdConfig.getRefreshDelay(), AdConfig.getRefreshDelay());
						}
					} else {
						scheduleAdRequest(1000, 1000);
					}
				}
			}
		}
		super.onWindowVisibilityChanged(visibility);
	}

	/**
	 * Sets the animation used when a new ad image is shown; 1 flips the view.
	 */
	public void setAnimationStyle(final int animationStyle) {
		this.animationStyle = animationStyle;
	}

	@Override
	public void setVisibility(int visibility) {
		// Making the view visible also enables ads, which takes effect only once.
		if (visibility == VISIBLE) {
			enableAds();
		}
		Log2.debug(this, "SUPER SETTING VISIBILITY =" + visibility);
		super.setVisibility(visibility);
	}
}
