/*
 * Keeps the latest accelerometer and magnetic-field readings and turns them into a rotation matrix
 * or orientation angles when asked, inside a Unity native activity whose stereo 3D and ad methods
 * do no real work. The sensor objects are looked up in onCreate. The listeners are registered at
 * game rate in onResume and removed in onPause, so the stored readings only change while the
 * activity is in the foreground. EnableStereo3D and DisableStereo3D always send "false" to the
 * Unity callback, and getisStereo3DEnable always returns false.
 */
package org.BrivoTia.HTCS3DPlugin;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;

public class HTCS3DPluginNativeActivity extends UnityPlayerNativeActivity
{
	private String mS3DCallback;
	private String mOwnerObject;	
	public void setStereo3DMode(int mode)
	{
	}
	
	public boolean getisStereo3DEnable()
	{
		return false;
	}
	
	public void EnableStereo3D(String OwnerObject, String S3DCallback)
	{
		mS3DCallback = S3DCallback;
		mOwnerObject = OwnerObject;

		// The receiver names are stored first so DisableStereo3D can answer the same object and
		// method; the reply is always "false".
		UnityPlayer.UnitySendMessage(mOwnerObject, mS3DCallback, "false");
		
	}
	
	public void DisableStereo3D()
	{
		// Uses the names saved by EnableStereo3D; if that was never called, both names passed here
		// are null.
		UnityPlayer.UnitySendMessage(mOwnerObject, mS3DCallback, "false");		
	}
	
	public float[] getRotationMatrix () 
	{
		// A 16-element array makes SensorManager write a 4x4 matrix instead of a 3x3 one; the
		// call's boolean result is not checked, so the caller gets the array whatever it holds.
		float[] rotationMatrix = new float[16];
		SensorManager.getRotationMatrix(rotationMatrix, null, mAccelValues, mMagValues);
		
		return rotationMatrix;
	}
	
	public float[] getOrientation ()
	{
		float[] rotationMatrix = new float[16];
		SensorManager.getRotationMatrix(rotationMatrix, null, mAccelValues, mMagValues);
		
		float[] actualRotationMatrix = new float[16];
		// Keeps device X as the X axis and uses device minus Z as the new Y axis before the angles
		// are taken.
		SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_MINUS_Z, actualRotationMatrix);
		
		float[] actualOrient = new float[3];
		// Writes azimuth, pitch and roll in radians into the three slots.
		SensorManager.getOrientation(actualRotationMatrix, actualOrient);
		
		return actualOrient;
	}
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);	
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		magnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);		
	}
	private final SensorEventListener mMagnetometerListener = new SensorEventListener() 
	{
		public void onSensorChanged(SensorEvent event) 
		{
			// Keeps the event's own values array rather than a copy; the last reading stays in
			// place after the listener is unregistered.
			mMagValues = event.values; 
		}
		public void onAccuracyChanged(Sensor sensor, int accuracy) 
		{
		}
	};
	private final SensorEventListener mAccelerometerListener = new SensorEventListener() 
	{
		public void onSensorChanged(SensorEvent event) 
		{
			mAccelValues = event.values;						
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) 
		{
		}
	};
	
	private SensorManager mSensorManager;
	/**
	 * These start as three zeros, so the matrix methods have arrays to read before the first
	 * sensor event arrives.
	 */
	private float[] mMagValues = new float[3], mAccelValues = new float[3];	
	Sensor accelerometer, magnetometer;
	Float azimut;
	public void InitAd(String publisherID, String[] TestDevicesID)
	{
		Log.i("AdMobTest", "initAd");
	}
	public void HideAd()
	{
	}
	public void ShowAd()
	{
	}
	protected void onResume()
	{
		super.onResume();		
		// These registrations are paired with the unregister calls in onPause.
		mSensorManager.registerListener(mAccelerometerListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
		mSensorManager.registerListener(mMagnetometerListener, magnetometer, SensorManager.SENSOR_DELAY_GAME);
	}
	protected void onPause() 
	{  
		super.onPause();
	    mSensorManager.unregisterListener(mAccelerometerListener);
	    mSensorManager.unregisterListener(mMagnetometerListener);
	}
}
