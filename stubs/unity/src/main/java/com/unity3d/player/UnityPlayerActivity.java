/*
 * Stand-in for the Unity engine's activity (com.unity3d.player.UnityPlayerActivity); the engine is
 * not rebuilt. It creates the stand-in player full screen, shows it and hands resume, pause and
 * destroy on to it.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class UnityPlayerActivity extends Activity {
	protected UnityPlayer mUnityPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mUnityPlayer = new UnityPlayer(this);
		mUnityPlayer.init(mUnityPlayer.getSettings().getInt("gles_mode", 1), false);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mUnityPlayer.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mUnityPlayer.pause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mUnityPlayer.quit();
	}
}
