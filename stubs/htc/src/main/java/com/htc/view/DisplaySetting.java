/*
 * Stand-in for the HTC stereo 3D display library (com.htc.view.DisplaySetting); the display is not
 * rebuilt. It accepts format 0 (off) and 1 (side by side) and logs the format applied; any other
 * format is refused and the display stays as it was.
 */
package com.htc.view;

import android.util.Log;
import android.view.Surface;

public class DisplaySetting {
	private static final String TAG = "DisplaySetting";

	public static boolean setStereoscopic3DFormat(Surface surface, int format) {
		if (format != 0 && format != 1) {
			Log.i(TAG, "format " + format + " refused");
			return false;
		}
		Log.i(TAG, "format " + format + " applied");
		return true;
	}
}
