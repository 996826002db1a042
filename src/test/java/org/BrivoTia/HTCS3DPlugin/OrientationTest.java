package org.BrivoTia.HTCS3DPlugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Each of the four game activities has its own copy of the orientation code. */
@RunWith(RobolectricTestRunner.class)
public class OrientationTest {

	@Test
	public void anglesComeFromTheLatestReadingsWhileResumed() throws Exception {
		for (Class<? extends Activity> activity : List.of(HTCS3DPluginActivity.class, LGS3DPluginActivity.class,
				HTCS3DAdsDummyPluginActivity.class, HTCS3DPluginNativeActivity.class)) {
			ActivityController<? extends Activity> controller = Game.start(activity);
			Activity game = controller.get();
			// Before the first readings: an empty matrix and three angles, no crash.
			assertArrayEquals(activity.getName(), new float[16], (float[]) Game.call(game, "getRotationMatrix"), 0f);
			assertEquals(activity.getName(), 3, ((float[]) Game.call(game, "getOrientation")).length);
			// Upright, screen to the user, looking east: gravity on +Y, north on -X and down. Its
			// rotation matrix has the rows east (0, 0, -1), north (-1, 0, 0) and up (0, 1, 0);
			// remapped, azimuth is atan2(-1, 0) = -pi/2, pitch asin(0) = 0 and roll atan2(0, -1) = pi.
			Game.read(new float[] {0f, 9.81f, 0f}, new float[] {-40f, -20f, 0f});
			float[] matrix = (float[]) Game.call(game, "getRotationMatrix");
			assertArrayEquals(activity.getName(), new float[] {0, 0, -1, 0, -1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1},
					matrix, 1e-6f);
			assertOrientation(activity, (float[]) Game.call(game, "getOrientation"));

			// Lying flat: no longer heard once paused.
			controller.pause();
			Game.read(new float[] {0f, 0f, 9.81f}, new float[] {0f, 20f, -40f});
			assertOrientation(activity, (float[]) Game.call(game, "getOrientation"));
		}
	}

	private static void assertOrientation(Class<?> activity, float[] orientation) {
		assertEquals(activity.getName(), 3, orientation.length);
		assertEquals(activity.getName(), -Math.PI / 2, orientation[0], 1e-5);
		assertEquals(activity.getName(), 0, orientation[1], 1e-5);
		assertEquals(activity.getName(), Math.PI, Math.abs(orientation[2]), 1e-5);
	}
}
