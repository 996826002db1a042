package org.BrivoTia.HTCS3DPlugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Android is Robolectric's here, and this example plays the game's part, calling by name
 * what a Unity game's scripts call on the running activity. It prints the log lines and the answers.
 * Run it with: mvn -q test-compile surefire:test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	@Test
	public void playAsAGame() throws Exception {
		ShadowLog.stream = System.out;
		Activity proxy = Robolectric.buildActivity(HTCS3DPluginProxyActivity.class).setup().get();
		Intent intent = shadowOf(proxy).getNextStartedActivity();
		System.out.println("> the proxy started " + intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Game.start(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class));
		Activity game = controller.get();

		show(game, "EnableStereo3D", "GameController", "OnStereo3D");
		show(game, "getisStereo3DEnable");
		show(game, "InitAd", "example-ad-unit", new String[] {"TEST_DEVICE_1", "TEST_DEVICE_2"});
		show(game, "HideAd");
		show(game, "ShowAd");
		System.out.println("> touch at 100,400 taken: " + Game.touch(game, 100, 400));
		// Upright, screen to the user, looking east: gravity on +Y, north on -X and down.
		Game.read(new float[] {0f, 9.81f, 0f}, new float[] {-40f, -20f, 0f});
		System.out.println("> after readings of the accelerometer and the magnetometer:");
		show(game, "getRotationMatrix");
		show(game, "getOrientation");
		show(game, "DisableStereo3D");
		controller.pause();
		controller.resume();
		show(game, "getisStereo3DEnable");
		controller.pause().stop().destroy();
	}

	private static void show(Activity game, String name, Object... args) throws Exception {
		Object result = Game.call(game, name, args);
		String shown = result instanceof float[] ? Arrays.toString((float[]) result) : String.valueOf(result);
		System.out.println("> " + name + Arrays.deepToString(args) + " returned " + shown);
	}
}
