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
import java.util.List;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** Plays the game's part for the tests and the example, and reads what was logged. */
final class Game {
	static Sensor accelerometer;
	static Sensor magnetometer;

	/** Gives the phone its sensors, then starts the activity as the proxy does. */
	static <T extends Activity> ActivityController<T> start(Class<T> activity) {
		if (sensors().getSensorList(Sensor.TYPE_ALL).isEmpty()) {
			accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
			magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
			sensors().addSensor(accelerometer);
			sensors().addSensor(magnetometer);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), activity)
				.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		return Robolectric.buildActivity(activity, intent).setup();
	}

	static ShadowSensorManager sensors() {
		return shadowOf((SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE));
	}

	static void read(float[] acceleration, float[] magneticField) {
		sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(acceleration).build(), accelerometer);
		sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(magnetometer).setValues(magneticField).build(), magnetometer);
	}

	/** Calls a public method by name, as the game's scripts do, and runs what it posted. */
	static Object call(Activity game, String name, Object... args) throws Exception {
		for (Method method : game.getClass().getMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() == args.length) {
				Object result = method.invoke(game, args);
				shadowOf(Looper.getMainLooper()).idle();
				return result;
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** Hands the activity a touch at window coordinates x, y and tells whether it was taken. */
	static boolean touch(Activity game, float x, float y) {
		long now = SystemClock.uptimeMillis();
		return game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	static List<String> log(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	/** The answers sent to the game's scripts through UnitySendMessage. */
	static List<String> answers() {
		return log("Unity").stream().filter(line -> line.startsWith("Game.")).collect(Collectors.toList());
	}
}
