/*
 * Tests turning stereo 3D on and off by calling the activities' methods by name. On the HTC
 * activity it checks the DisplaySetting log, on the LG activity the Real3D log, and on both the
 * answers recorded as "object.method(result)". Pausing returns both displays to plain output, and
 * stereo stays off after a resume. The ads and native activities answer false and touch no
 * display.
 */
package org.BrivoTia.HTCS3DPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Stereo 3D on the HTC and LG displays, and where there is none. */
@RunWith(RobolectricTestRunner.class)
public class StereoTest {

	/**
	 * Returns the newest log line; an empty list makes get(-1) throw.
	 */
	private static String last(List<String> lines) {
		return lines.get(lines.size() - 1);
	}

	@Test
	public void htcSwitchesTheDisplayAndBackToPlainWhenPaused() throws Exception {
		ActivityController<HTCS3DPluginActivity> controller = Game.start(HTCS3DPluginActivity.class);
		Activity game = controller.get();
		// "Game" and "OnStereo" name the object and method of the answer, which comes back as
		// "Game.OnStereo(true)".
		Game.call(game, "EnableStereo3D", "Game", "OnStereo");
		// The "Mode Switching..." dialog was shown, and dismissed once the format was set.
		assertFalse(game.getFragmentManager().findFragmentByTag("dialog").isAdded());
		assertEquals(true, Game.call(game, "getisStereo3DEnable"));
		assertEquals(List.of("format 1 applied"), Game.log("DisplaySetting"));
		assertEquals(List.of("Game.OnStereo(true)"), Game.answers());

		Game.call(game, "DisableStereo3D");
		assertEquals("format 0 applied", last(Game.log("DisplaySetting")));
		assertEquals(false, Game.call(game, "getisStereo3DEnable"));
		// DisableStereo3D sends no answer here, so the count stays at the one answer from
		// enabling.
		assertEquals(1, Game.answers().size());

		Game.call(game, "EnableStereo3D", "Game", "OnStereo");
		controller.pause();
		assertEquals("format 0 applied", last(Game.log("DisplaySetting")));
		// Resuming does not switch stereo back on after the pause turned it off.
		controller.resume();
		assertEquals(false, Game.call(game, "getisStereo3DEnable"));
	}

	@Test
	public void htcAnswersFalseWhenTheDisplayRefusesTheFormat() throws Exception {
		Activity game = Game.start(HTCS3DPluginActivity.class).get();
		// The display refuses mode 2, so no format is applied and the answer is false.
		Game.call(game, "setStereo3DMode", 2);
		Game.call(game, "EnableStereo3D", "Game", "OnStereo");
		assertEquals(List.of("format 2 refused"), Game.log("DisplaySetting"));
		assertEquals(List.of("Game.OnStereo(false)"), Game.answers());
		assertEquals(false, Game.call(game, "getisStereo3DEnable"));
	}

	@Test
	public void lgSwitchesBetween3DAnd2D() throws Exception {
		ActivityController<LGS3DPluginActivity> controller = Game.start(LGS3DPluginActivity.class);
		Activity game = controller.get();
		String stereo = "Real3DInfo(true, 1, 0) applied";
		String plain = "Real3DInfo(true, 32, 0) applied";
		// Starting the LG activity already applies the plain setting (32), before any stereo call.
		assertEquals(List.of(plain), Game.log("Real3D"));

		Game.call(game, "EnableStereo3D", "Game", "OnStereo");
		// Enabling in the default mode applies the stereo setting (1).
		assertEquals(stereo, last(Game.log("Real3D")));
		assertEquals(List.of("Game.OnStereo(true)"), Game.answers());
		assertEquals(true, Game.call(game, "getisStereo3DEnable"));

		Game.call(game, "DisableStereo3D");
		assertEquals(plain, last(Game.log("Real3D")));
		assertEquals(false, Game.call(game, "getisStereo3DEnable"));

		// With mode 0, enabling leaves the plain setting as the newest line.
		Game.call(game, "setStereo3DMode", 0);
		Game.call(game, "EnableStereo3D", "Game", "OnStereo");
		assertEquals(plain, last(Game.log("Real3D")));

		// Mode 1 turns stereo on again, so that the pause below has something to undo.
		Game.call(game, "setStereo3DMode", 1);
		Game.call(game, "EnableStereo3D", "Game", "OnStereo");
		controller.pause();
		assertEquals(plain, last(Game.log("Real3D")));
		assertEquals(false, Game.call(game, "getisStereo3DEnable"));
	}

	@Test
	public void withoutStereoEveryAnswerIsFalse() throws Exception {
		// Neither activity has a stereo display: every call answers false, and getisStereo3DEnable
		// stays false even after mode 1.
		for (Class<? extends Activity> activity
				: List.of(HTCS3DAdsDummyPluginActivity.class, HTCS3DPluginNativeActivity.class)) {
			Activity game = Game.start(activity).get();
			Game.call(game, "setStereo3DMode", 1);
			Game.call(game, "EnableStereo3D", "Game", "OnStereo");
			Game.call(game, "DisableStereo3D");
			assertEquals(false, Game.call(game, "getisStereo3DEnable"));
		}
		// The calls from both activities together record four false answers, whereas the HTC
		// activity's DisableStereo3D records none.
		assertEquals(List.of("Game.OnStereo(false)", "Game.OnStereo(false)", "Game.OnStereo(false)",
				"Game.OnStereo(false)"), Game.answers());
		// No format is ever applied to the HTC display by these activities.
		assertTrue(Game.log("DisplaySetting").isEmpty());
	}
}
