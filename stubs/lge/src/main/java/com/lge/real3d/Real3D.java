/*
 * Stand-in for the LG Real3D display library (com.lge.real3d.Real3D); the display is not rebuilt.
 * It applies the settings it is given by logging them.
 */
package com.lge.real3d;

import android.util.Log;
import android.view.SurfaceHolder;

public class Real3D {
	private static final String TAG = "Real3D";

	public Real3D(SurfaceHolder holder) {
	}

	public boolean setReal3DInfo(Real3DInfo info) {
		Log.i(TAG, info + " applied");
		return true;
	}
}
