/*
 * Robolectric tests of VDOActivity, which is launched with a vik_adType code and a demo_type
 * extra. Without a stored app_id it finishes with no adController. With an app_id, codes 44289 and
 * 44290 give an AdSession whose state follows the lifecycle, and other codes finish. A static
 * activityLock allows one session at a time, and only destroying the session's activity frees it.
 */
package com.elmelia.client.android;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VDOActivityTest {

	/**
	 * Only builds the activity; each test picks the lifecycle steps, and setup() takes it up to
	 * resumed.
	 */
	private static ActivityController<VDOActivity> build(int code) {
		Context app = RuntimeEnvironment.getApplication();
		return Robolectric.buildActivity(VDOActivity.class,
				new Intent(app, VDOActivity.class).putExtra("vik_adType", code).putExtra("demo_type", "demo"));
	}

	private static void setAppId() {
		// An app_id in the vdo preferences lets the activity start a session;
		// notInitializedFinishes leaves it unset.
		RuntimeEnvironment.getApplication().getSharedPreferences("vdo", Context.MODE_PRIVATE).edit()
				.putString("app_id", "test-app").commit();
	}

	/** Frees the static lock that a test's session still holds. */
	@After
	public void unlock() throws Exception {
		// Resets the lock by reflection so that a session a test left open cannot make later tests
		// finish.
		Field lock = VDOActivity.class.getDeclaredField("activityLock");
		lock.setAccessible(true);
		((AtomicBoolean) lock.get(null)).set(false);
	}

	@Test
	public void notInitializedFinishes() {
		VDOActivity a = build(44289).setup().get();
		assertTrue(a.isFinishing());
		assertNull(a.adController);
	}

	@Test
	public void sessionFollowsActivity() {
		setAppId();
		for (AdType type : AdType.values()) {
			// Only preapp uses 44289; every other type is expected from 44290.
			ActivityController<VDOActivity> c = build(type == AdType.preapp ? 44289 : 44290).create();
			AdSession s = (AdSession) c.get().adController;
			assertEquals(type, s.getType());
			assertEquals(AdSession.State.BEGUN, s.state);
			c.start().resume();
			assertEquals(AdSession.State.STARTED, s.state);
			assertFalse(c.get().isFinishing());
			c.pause().stop();
			assertEquals(AdSession.State.STOPPED, s.state);
			c.destroy();
			assertEquals(AdSession.State.DESTROYED, s.state);
		}
	}

	@Test
	public void otherCodesFinish() throws Exception {
		setAppId();
		for (int code : new int[] { 44291, 44292, 44293, 12345 }) {
			VDOActivity a = build(code).setup().get();
			assertTrue(a.isFinishing());
			assertNull(a.adController);
		}
		// None of them keeps the lock, so the next ad activity still gets a session.
		assertNotNull(build(44289).setup().get().adController);
	}

	@Test
	public void oneSessionAtATime() {
		setAppId();
		ActivityController<VDOActivity> first = build(44289).setup();
		VDOActivity second = build(44290).setup().destroy().get();
		assertTrue(second.isFinishing());
		assertNull(second.adController);
		// Destroying the refused second activity did not free the lock, so this third one still
		// finishes until first is destroyed.
		assertTrue(build(44290).setup().get().isFinishing());
		first.pause().stop().destroy();
		ActivityController<VDOActivity> next = build(44290).setup();
		assertNotNull(next.get().adController);
		assertFalse(next.get().isFinishing());
		next.pause().stop().destroy();
	}
}
