package com.elmelia.client.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements all the basic ad serving and display mechanism and exports it as an
 * {@link Activity} so that all client code can easily communicate with it.
 * It expects the whole configuration to be passed as an {@link Intent} during its creation.
 */
public class VDOActivity extends Activity {

	/**
	 * Ensures that only a single serve session is going on at a time.
	 */
	private static AtomicBoolean activityLock = new AtomicBoolean(false);

	/** The controller of the current ad session. */

	protected AdController adController;

	@Override
	public void finish() {
		// Helper state is cleared only for a preapp or inapp session that produced an ad view.
		if (adController != null && adController.getAdView() != null) {
			if (adController.getType() == AdType.preapp) {
				AdHelper.clear();
			} else if (adController.getType() == AdType.inapp) {
				AdHelper.clear();
			}
		}
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log2.debug(this, "FINISHING ACTIVITY requestCode = " + requestCode + "\tresultCode = " + resultCode);
		// Every callback finishes the activity when no controller exists, so it never stays open
		// without a session.
		if (adController == null) {
			this.finish();
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log2.debug(this, "Activity onCreate()");
		// Without initialization there is no app id, so the activity closes before any ad setup.
		if (!AdHelper.isInitialized(getApplicationContext())) {
			Log2.error(this, "VDO needs to be initialized prior to creating this activity");
			finish();
		} else {
			// Callers must pass the creation code as an Integer extra under "vik_adType".
			int creationCode = (Integer) getIntent().getExtras().get("vik_adType");
			String demoType = (String) getIntent().getExtras().get("demo_type");
			final String appId = AdHelper.getAppId(this.getApplicationContext());
			AdConfig.init(getApplicationContext());
			AdManager.start(getApplicationContext(), appId);
			// getAndSet claims the static lock atomically. A second activity started while a
			// session runs finishes at once.
			if (activityLock.getAndSet(true)) {
				Log2.debug(this, "Sorry!!! LOCK IS NOT AVAILABLE");
				this.finish();
				return;
			} else {
				// Only the first two codes build a session (preapp and inapp). The other listed
				// codes finish, and unknown codes return early; both give the lock back.
				switch (creationCode) {
				case 44289: {
					adController = new AdSession(this, AdType.preapp, demoType);
					break;
				}

				case 44290: {
					adController = new AdSession(this, AdType.inapp, demoType);
					break;
				}

				case 44291:
				case 44292: {
					this.finish();
					break;
				}

				case 44293: {
					this.finish();
					break;
				}

				default: {
					Log2.error(this, "Unrecognized onCreate intent");
					activityLock.set(false);
					this.finish();
					return;
				}
				}

				if (adController == null) {
					activityLock.set(false);
					finish();
				} else {
					adController.begin();
				}
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		if (adController == null) {
			finish();
		} else {
			dialog = adController.createDialog(id);
		}
		return dialog;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log2.debug(this, "ACTIVITY is being destroyed");
		// Releasing the lock here lets the next activity start a session. It is released only when
		// a controller existed; onCreate gives it back when none was built.
		if (adController != null) {
			adController.destroy();
			adController = null;
			activityLock.set(false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (adController == null) {
			finish();
		} else {
			handled = adController.handleKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (adController == null) {
			finish();
		} else {
			Log2.debug(this, "Activity onPause()");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log2.debug(this, "Activity onResume()");

		if (adController == null) {
			finish();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log2.debug(this, "Activity onStart()");
		if (adController == null) {
			finish();
		} else {
			adController.start();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log2.debug(this, "Activity onStop()");
		if (adController == null) {
			finish();
		} else {
			adController.stop();
		}
	}

	@Override
	public void onUserLeaveHint() {
		if (adController == null) {
			finish();
		}
	}

}
