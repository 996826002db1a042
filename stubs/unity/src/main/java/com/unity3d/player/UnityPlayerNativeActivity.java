/*
 * Stand-in for the Unity engine's native activity (com.unity3d.player.UnityPlayerNativeActivity);
 * the engine is not rebuilt. Here it is a plain activity that hosts the stand-in player the same way
 * as UnityPlayerActivity.
 */
package com.unity3d.player;

public class UnityPlayerNativeActivity extends UnityPlayerActivity {
}
