/*
 * Tests the banner ad in the game activities under Robolectric. assertBanner drives InitAd, HideAd
 * and ShowAd by name and checks the logged load request, the listener callback and the banner's
 * visibility. assertTouches checks which touches reach the player. The HTC activity hides its
 * banner with GONE, while the LG and ads activities use INVISIBLE, and the native activity adds no
 * banner at all.
 */
package org.BrivoTia.HTCS3DPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.AdView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** The banner ad over the game. */
@RunWith(RobolectricTestRunner.class)
public class AdTest {

	/** Loads the banner and hides and shows it; hidden is the visibility HideAd gives. */
	private static void assertBanner(Activity game, int hidden) throws Exception {
		Game.call(game, "InitAd", "unit-1", new String[] {"DEVICE_A", "DEVICE_B"});
		// The banner is read from the private adView field only after InitAd, because the tests
		// find it set at that point.
		AdView banner = ReflectionHelpers.getField(game, "adView");
		assertEquals(List.of("loadAd unit=unit-1 testDevices=[DEVICE_A, DEVICE_B]"), Game.log("Ads"));
		// The listener line embeds the banner's toString, so this check ties the callback to this
		// exact AdView.
		assertEquals(List.of("onReceiveAd: " + banner), Game.log("AdListener"));
		Game.call(game, "HideAd");
		assertEquals(hidden, banner.getVisibility());
		Game.call(game, "ShowAd");
		assertEquals(View.VISIBLE, banner.getVisibility());
	}

	/** A touch on the banner is taken by it; one elsewhere reaches the player. */
	private static void assertTouches(Activity game) {
		// (10, 10) lies over the banner: the touch still counts as handled, but no touch line
		// appears in the Unity log.
		assertTrue(Game.touch(game, 10, 10));
		assertFalse(Game.log("Unity").contains("touch 10.0,10.0"));
		assertTrue(Game.touch(game, 100, 400));
		assertTrue(Game.log("Unity").contains("touch 100.0,400.0"));
	}

	@Test
	public void stereoActivitiesHandEachTouchToTheBannerFirst() throws Exception {
		Activity htc = Game.start(HTCS3DPluginActivity.class).get();
		assertBanner(htc, View.GONE);
		assertTouches(htc);
		// Clearing here keeps the HTC activity's log lines out of the exact-list checks made for
		// the LG activity.
		ShadowLog.clear();
		Activity lg = Game.start(LGS3DPluginActivity.class).get();
		assertBanner(lg, View.INVISIBLE);
		assertTouches(lg);
	}

	@Test
	public void adsActivityHidesTheBannerInPlace() throws Exception {
		assertBanner(Game.start(HTCS3DAdsDummyPluginActivity.class).get(), View.INVISIBLE);
	}

	@Test
	public void listenerLogsAFailedLoad() throws Exception {
		// An empty unit id with no test devices makes the load fail with INVALID_REQUEST.
		Game.call(Game.start(HTCS3DPluginActivity.class).get(), "InitAd", "", new String[0]);
		assertEquals(List.of("onFailedToReceiveAd: INVALID_REQUEST"), Game.log("AdListener"));
	}

	@Test
	public void nativeActivityAddsNoBanner() throws Exception {
		Activity game = Game.start(HTCS3DPluginNativeActivity.class).get();
		ViewGroup content = game.findViewById(android.R.id.content);
		Game.call(game, "InitAd", "unit-1", new String[] {"DEVICE_A"});
		Game.call(game, "HideAd");
		Game.call(game, "ShowAd");
		// One child means the content view holds only the player's view, so no banner was added by
		// any of the three calls.
		assertEquals(1, content.getChildCount());
		assertEquals(List.of("initAd"), Game.log("AdMobTest"));
		assertTrue(Game.log("Ads").isEmpty());
	}
}
