/*
 * Runs both stereo activities through one lifecycle and checks that each event reaches the Unity
 * player in order. The loop gives each activity focus, a landscape configuration change, an A key
 * press and release, and the three renderer callbacks of its private S3DView field, then pause,
 * stop and destroy. The whole Unity log is then compared as one ordered list.
 */
package org.BrivoTia.HTCS3DPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.WindowManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** The HTC and LG activities host the Unity player and draw it through their stereo view. */
@RunWith(RobolectricTestRunner.class)
public class HostingTest {

	@Test
	public void stereoActivitiesHandTheirEventsAndRendererCallsToThePlayer() {
		for (Class<? extends Activity> activity : List.of(HTCS3DPluginActivity.class, LGS3DPluginActivity.class)) {
			// The log is cleared for each activity, so the exact-list comparison below sees only
			// that activity's lines.
			ShadowLog.clear();
			ActivityController<? extends Activity> controller = Game.start(activity);
			Activity game = controller.windowFocusChanged(true).get();
			assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

			Configuration landscape = new Configuration(game.getResources().getConfiguration());
			landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
			// The landscape change must be logged as orientation=2, the value of
			// ORIENTATION_LANDSCAPE.
			controller.configurationChange(landscape);
			// KEYCODE_A is 29, which is why the expected log reads "onKeyDown 29" and "onKeyUp
			// 29".
			assertTrue(game.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
			assertTrue(game.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
			GLSurfaceView.Renderer stereoView = ReflectionHelpers.getField(game, "S3DView");
			// The GL arguments are null, so these three calls only check that each callback
			// reaches the player in order.
			stereoView.onSurfaceCreated(null, null);
			stereoView.onSurfaceChanged(null, 800, 480);
			stereoView.onDrawFrame(null);
			controller.pause().stop().destroy();

			// The activity name is the failure message, showing which activity broke. Pause, stop
			// and destroy leave only "pause" and then "quit" at the end.
			assertEquals(activity.getName(), List.of("init gles_mode=1 trueColor8888=false", "resume",
					"windowFocusChanged true", "configurationChanged orientation=2", "onKeyDown 29", "onKeyUp 29",
					"onSurfaceCreated", "onSurfaceChanged 800x480", "onDrawFrame", "pause", "quit"),
					Game.log("Unity"));
		}
	}
}
