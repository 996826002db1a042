package org.BrivoTia.HTCS3DPlugin;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1 on other phones: surefire runs this without the HTC display library on the class path. */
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
}
