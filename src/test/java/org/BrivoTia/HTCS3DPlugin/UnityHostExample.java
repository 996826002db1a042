package org.BrivoTia.HTCS3DPlugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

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
		ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE));
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		sensors.addSensor(accelerometer);
		sensors.addSensor(magnetometer);

		Activity proxy = Robolectric.buildActivity(HTCS3DPluginProxyActivity.class).setup().get();
		Intent intent = shadowOf(proxy).getNextStartedActivity();
		System.out.println("> proxy started " + intent.getComponent().getClassName());
		Class<? extends Activity> gameClass =
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(gameClass, intent).setup();
		Activity game = controller.get();

		call(game, "EnableStereo3D", "GameController", "OnStereo3D");
		call(game, "getisStereo3DEnable");
		call(game, "InitAd", "example-ad-unit", new String[] {"TEST_DEVICE_1", "TEST_DEVICE_2"});
		call(game, "HideAd");
		call(game, "ShowAd");
		long now = SystemClock.uptimeMillis();
		MotionEvent touch = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 400, 0);
		System.out.println("> touch at 100,400 taken: " + game.dispatchTouchEvent(touch));

		// Device upright, facing the user, top towards magnetic north.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] {0f, 9.81f, 0f}).build(), accelerometer);
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(magnetometer).setValues(new float[] {0f, 20f, -40f}).build(), magnetometer);
		call(game, "getRotationMatrix");
		call(game, "getOrientation");

		call(game, "DisableStereo3D");
		controller.pause();
		System.out.println("> paused");
		controller.resume();
		System.out.println("> resumed");
		call(game, "getisStereo3DEnable");
		controller.pause().stop().destroy();
		System.out.println("> destroyed");
	}

	/** Calls a public method by name, as the game's scripts do, and prints what it returned. */
	private static void call(Activity game, String name, Object... args) throws Exception {
		for (Method method : game.getClass().getMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() == args.length) {
				Object result = method.invoke(game, args);
				shadowOf(Looper.getMainLooper()).idle();
				String shown = result instanceof float[] ? Arrays.toString((float[]) result) : String.valueOf(result);
				System.out.println("> " + name + Arrays.deepToString(args) + " returned " + shown);
				return;
			}
		}
		throw new NoSuchMethodException(name);
	}
}
