package org.BrivoTia.HTCS3DPlugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The launch on other phones, and stereo where the HTC activity finds no display library:
 * surefire runs this without the HTC display library on the class path.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherPhoneLaunchTest {

	@Test
	public void lgPhoneStartsTheLgActivity() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature("lge.hardware.real3d.barrier.landscape", true);
		LaunchTest.assertLaunches(LGS3DPluginActivity.class);
	}

	@Test
	public void plainPhoneStartsTheAdsActivity() {
		LaunchTest.assertLaunches(HTCS3DAdsDummyPluginActivity.class);
	}

	@Test
	public void htcActivityAnswersFalseWithoutTheDisplayLibrary() throws Exception {
		Activity game = Game.start(HTCS3DPluginActivity.class).get();
		Game.call(game, "EnableStereo3D", "Game", "OnStereo");
		assertEquals(List.of("Game.OnStereo(false)"), Game.answers());
		assertEquals(false, Game.call(game, "getisStereo3DEnable"));
	}
}
