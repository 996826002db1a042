package org.BrivoTia.HTCS3DPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The launch on an HTC 3D phone (every stand-in, the HTC display library among them, is present)
 * and the player preferences the proxy carries over before it starts the game.
 */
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

	static SharedPreferences preferences(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	@Test
	public void copiesIntegerFloatAndStringPreferencesOfTheAdsActivity() {
		preferences(HTCS3DAdsDummyPluginActivity.class.getName()).edit().putInt("level", 3)
				.putFloat("volume", 0.5f).putString("name", "Ann").putBoolean("muted", true).commit();
		assertLaunches(HTCS3DPluginActivity.class);
		assertEquals(Map.of("level", 3, "volume", 0.5f, "name", "Ann"),
				preferences("org.BrivoTia.AdsPlugin").getAll());
	}

	@Test
	public void copiesNothingOnceThePackageHasPreferences() {
		preferences("org.BrivoTia.AdsPlugin").edit().putInt("level", 1).commit();
		preferences(HTCS3DAdsDummyPluginActivity.class.getName()).edit().putInt("level", 3)
				.putString("name", "Ann").commit();
		assertLaunches(HTCS3DPluginActivity.class);
		assertEquals(Map.of("level", 1), preferences("org.BrivoTia.AdsPlugin").getAll());
	}
}
