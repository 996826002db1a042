package org.BrivoTia.HTCS3DPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1 on an HTC 3D phone: every stand-in, the HTC display library among them, is present. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	/** Launches the proxy and checks it started the given activity without animation and finished. */
	static void assertLaunches(Class<? extends Activity> expected) {
		Activity proxy = Robolectric.buildActivity(HTCS3DPluginProxyActivity.class).setup().get();
		Intent started = shadowOf(proxy).getNextStartedActivity();
		assertEquals(expected.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION) != 0);
		assertTrue(proxy.isFinishing());
	}

	@Test
	public void htcPhoneStartsTheHtcActivity() {
		assertLaunches(HTCS3DPluginActivity.class);
	}
}
