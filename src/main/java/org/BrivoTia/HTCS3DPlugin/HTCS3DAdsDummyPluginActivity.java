/*
 * Stands in for the stereo activity on builds based on UnityPlayerActivity: it answers the same
 * calls from Unity, but stereo 3D is never available, so the query returns false and both enable
 * and disable report "false". Accelerometer and magnetometer readings are cached while the
 * activity is resumed and combined on demand into a rotation matrix or orientation angles. Ad
 * calls from Unity only post messages to handler, so the banner is built and its visibility
 * changed on that handler's looper, in the order the calls arrived. InitAd must come first,
 * because it creates the banner that HideAd and ShowAd toggle.
 */
package org.BrivoTia.HTCS3DPlugin;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class HTCS3DAdsDummyPluginActivity extends UnityPlayerActivity
{

	
	private SensorManager mSensorManager;
	Sensor accelerometer;
    Sensor magnetometer;
    Float azimut;
    /**
     * Latest magnetic field reading (x, y, z), replaced by the event's array on each update and
     * read by getRotationMatrix and getOrientation; all zeros until the first event arrives.
     */
    private float[] mMagValues = new float[3];
    private String mS3DCallback;
    private String mOwnerObject;
    private String   mPublisherID;
    
    /**
     * Both listeners keep only the newest values and ignore accuracy changes.
     */
    private final SensorEventListener mMagnetometerListener = new SensorEventListener() {

   	 public void onSensorChanged(SensorEvent se){

   		mMagValues = se.values;
   	 }

   	 public void onAccuracyChanged(Sensor sensor, int accuracy) {
   	 }
    };
    private float[] mAccelValues = new float[3];
    private final SensorEventListener mAccelerometerListener = new SensorEventListener() {

  	 public void onSensorChanged(SensorEvent se){
   		 
  		mAccelValues = se.values;
  		 
   	 }

   	 public void onAccuracyChanged(Sensor sensor, int accuracy) {
   	 }
    };
    
  
        
   /**
    * Accepted so that callers can use the same calls as with the stereo activity; the mode is
    * discarded because this activity has no stereo output.
    */
   public void setStereo3DMode(int mode) {		
   }
	
	public boolean getisStereo3DEnable() {
		return false;
	}
	
    /**
     * Stores the Unity object and method name so that later replies, including DisableStereo3D's,
     * go to the same receiver, then answers "false" at once.
     */
    public void EnableStereo3D(String OwnerObject,String S3DCallback) {
    	mS3DCallback = S3DCallback;
    	mOwnerObject = OwnerObject;
    	UnityPlayer.UnitySendMessage(mOwnerObject, mS3DCallback, "false");
    }
    
    /**
     * Reuses the receiver saved by EnableStereo3D, so that call has to come first for the names to
     * be set.
     */
    public void DisableStereo3D() {
    	UnityPlayer.UnitySendMessage(mOwnerObject, mS3DCallback, "false");
    } 
    
 	
 	
    /**
     * Builds a 4x4 (16-element) rotation matrix from the cached gravity and magnetic vectors; null
     * skips the inclination matrix, which is not needed.
     */
    public float[] getRotationMatrix(){
    	
    	float rotationMatrix[]  = new float[16];
    	
    	SensorManager.getRotationMatrix(rotationMatrix, null, mAccelValues, mMagValues);
    	
    	return rotationMatrix;
    	
    }
 
    public float[] getOrientation(){
    	
    	//first get the rotation matrix
    	float rotationMatrix[]  = new float[16];
    	SensorManager.getRotationMatrix(rotationMatrix, null, mAccelValues, mMagValues);
    	
        //next remap the matrix coordinate system
    	float remappedR[]  = new float[16];
    	// Swaps axes so that the angles are measured with the device held upright, its back facing
    	// forward, rather than lying flat.
    	SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_MINUS_Z, remappedR);
    	
    	//lastly return the euler orientation angles  	    	
    	float actualOrient[] = new float[3];
    	
        // Fills azimuth, pitch and roll, in radians and in that order.
        SensorManager.getOrientation(remappedR, actualOrient);
    	
    	return actualOrient;
    }
    
     @Override
	protected void onResume() {
		super.onResume();
		
		// Updates arrive at game rate only while resumed; onPause removes both listeners, so the
		// sensors stop when the activity is not in front.
		mSensorManager.registerListener(mAccelerometerListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
		mSensorManager.registerListener(mMagnetometerListener, magnetometer, SensorManager.SENSOR_DELAY_GAME);
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
     	mSensorManager.unregisterListener(mAccelerometerListener);
     	mSensorManager.unregisterListener(mMagnetometerListener);
	}
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	Log.i("AdMobPlugin", "onCreate");
        super.onCreate(savedInstanceState);
                
        // Sensor handles are looked up once here and reused by every onResume.
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);     
        
     	accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
     	magnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }
    
    private String[]   mTestDevicesID = new String[0];
    
    /**
     * Only records the settings; the banner is built later on the handler's looper by message 2.
     */
    public void InitAd(String publisherID, final String[] TestDevicesID) {
    	mPublisherID = publisherID;
    	mTestDevicesID = TestDevicesID;
    	handler.sendEmptyMessage(2);
    	Log.i("AdMobTest", "initAd");
    }
    
    /**
     * Tracks whether the banner is meant to be shown, so repeated HideAd or ShowAd messages do
     * nothing after the first.
     */
    private Boolean					   adVisible = true;
    private AdmobEventListener    	   mAdmobEventListener = new AdmobEventListener();
    
    class AdmobEventListener implements AdListener {
		
		@Override
	    public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
			Log.d("AdListener", "onFailedToReceiveAd: " + error.toString());
	    }

	    @Override
	    public void onPresentScreen(Ad ad) {
	    }

	    @Override
	    public void onDismissScreen(Ad ad) {
	    }

	    @Override
	    public void onLeaveApplication(Ad ad) {
	    }

		@Override
		public void onReceiveAd(Ad ad) {
			Log.d("AdListener", "onReceiveAd: " + ad.toString());
		}

	};
    
	/**
	 * Message codes: 0 hides the banner (INVISIBLE, so it keeps its layout space), 1 shows it, 2
	 * builds it; they are posted by HideAd, ShowAd and InitAd.
	 */
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
            	if (adVisible && adView != null) {
	            	adView.setVisibility(View.INVISIBLE);
	            	adVisible = false;
            	}
                break;
            case 1:
            	if (!adVisible) {
	            	adView.setVisibility(View.VISIBLE);
	            	adVisible = true;
            	}
                break;
            case 2:            	
            	setupAds();
            	break;
            }
        }
    };
    
    public void HideAd() {
    	handler.sendEmptyMessage(0);
    }
    
    public void ShowAd() {
    	handler.sendEmptyMessage(1);
    }
    
    private AdView					   adView = null;
    
    /**
     * Each call adds a new full-screen layout over the Unity content and replaces adView, so a
     * second InitAd adds a second banner, and only the newer one stays reachable through adView.
     */
    private void setupAds() {
    	
        Log.i("AdMobPlugin", "setupAds");
     	
     	//the ad is created once in code and then hidden or shown
     	//for the lifetime of the activity
        
        LinearLayout linearLayout = new LinearLayout(this); 
        linearLayout.setOrientation(LinearLayout.VERTICAL); 
        // addContentView layers the layout on top of the existing content instead of replacing the
        // Unity view.
        addContentView(linearLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT)); 	    
        adView = new AdView(this, AdSize.BANNER, mPublisherID);        
        linearLayout.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)); 
        
        adView.setVisibility(View.VISIBLE);
        adView.setAdListener(mAdmobEventListener);
        
        adView.requestFocus();
        
        AdRequest adRequest = new AdRequest();
        // Each listed ID is registered as a test device; the default empty array adds none.
        for (String TestDeviceId : mTestDevicesID) 
        	adRequest.addTestDevice(TestDeviceId);
        
        adView.loadAd(adRequest);
    }
}
