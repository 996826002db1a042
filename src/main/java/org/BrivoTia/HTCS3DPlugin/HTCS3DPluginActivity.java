/*
 * Runs a Unity player inside a plain Activity and renders it through a GLSurfaceView whose surface
 * DisplaySetting can switch into a stereoscopic 3D format. onCreate builds the player, hides the
 * player's own view and puts S3DGLSurfaceView in its place; that view's renderer passes surface
 * and frame callbacks back to the player, and lifecycle, key, touch and configuration events are
 * forwarded as well. Unity's EnableStereo3D and DisableStereo3D post to S3DHandler, which switches
 * the format, shows a brief "Mode Switching..." dialog and sends the enable result to a named
 * Unity object. Sensor readings are cached for orientation queries, and an ad banner is driven by
 * a second handler.
 */
package org.BrivoTia.HTCS3DPlugin;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.htc.view.DisplaySetting;
import com.unity3d.player.UnityPlayer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class HTCS3DPluginActivity extends Activity
{
    protected UnityPlayer mUnityPlayer;
	/**
	 * Stereo format passed to DisplaySetting when 3D is turned on; setStereo3DMode replaces it
	 * before the next enable.
	 */
	private int defaultS3DMode = 1;	
	/**
	 * Created in onCreate by initS3DView; the methods that check it for null treat a missing view
	 * as having no 3D.
	 */
	private S3DGLSurfaceView S3DView = null; 
	private SensorManager mSensorManager;
	Sensor accelerometer;
	Sensor magnetometer;
	Float azimut;
	private float[] mMagValues = new float[3];
	private String mS3DCallback;
	private String mOwnerObject;
	private String   mPublisherID;

	/**
	 * Code 0 turns 3D on and reports "true" or "false" to the object and method saved by
	 * EnableStereo3D; code 1 turns it off and sends no reply.
	 */
	private Handler S3DHandler = new Handler() {	        
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
            	boolean isHTCS3DEnabled = setHTCS3D(true);
            	if (isHTCS3DEnabled) {
            		UnityPlayer.UnitySendMessage(mOwnerObject, mS3DCallback, "true");
            	} else {
            		UnityPlayer.UnitySendMessage(mOwnerObject, mS3DCallback, "false");
            	}
                break;
            case 1:
            	setHTCS3D(false);
                break;
            }
        }
    };
    
    /**
     * Takes effect only at the next enable; a format already applied stays as it is.
     */
    public void setStereo3DMode(int mode) {		
		defaultS3DMode = mode;
	}
	
	/**
	 * Reflects the last switch since resuming: onResume resets the flag, and enableS3D clears it
	 * on any failure.
	 */
	public boolean getisStereo3DEnable() {
		if (S3DView == null) 
			return false;
		else
			return S3DView.is3Denabled;
	}
    
	
	
    /**
     * The reply target is saved before posting, so the handler reads these names when it runs.
     */
    public void EnableStereo3D(String OwnerObject,String S3DCallback) {
    	mS3DCallback = S3DCallback;
    	mOwnerObject = OwnerObject;
    	S3DHandler.sendEmptyMessage(0);
    }
    
    public void DisableStereo3D() {
    	S3DHandler.sendEmptyMessage(1);
    }
    
    private Handler mHandler = new Handler();
    /**
     * Returns false when there is no view, otherwise the result of enableS3D. The dialog is shown
     * only above Honeycomb, while its removal is scheduled from Honeycomb up, 2 milliseconds after
     * the switch, through mHandler.
     */
    private boolean setHTCS3D(boolean ison) {
        if (S3DView == null) 
        	return false;
        if ( Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) 
        	showDialog();
        boolean resultValue = S3DView.enableS3D(ison);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			 mHandler.postDelayed(new Runnable() {
		            public void run() {
		                    dismissDialog();
		                  }
		                }, 2);
		}
        // Returns focus to the GL view after the switch so that input reaches it.
        S3DView.requestFocus();
        return resultValue;
	}
    
	
	
    /**
     * Both orientation methods read whichever sensor arrays the listeners last stored; before any
     * event they are all zeros.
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
    	// Remaps so that the angles are measured with the device held upright rather than flat;
    	// the output is azimuth, pitch and roll in radians.
    	SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_MINUS_Z, remappedR);
    	
        //lastly return the euler orientation angles  	    	
    	float actualOrient[] = new float[3];
    	     	
        SensorManager.getOrientation(remappedR, actualOrient);
    	
        return actualOrient;
    }
    
    private float[] mAccelValues = new float[3];
    /**
     * Listeners keep only the latest reading; they are registered in onResume and removed in
     * onPause.
     */
    private final SensorEventListener mMagnetometerListener = new SensorEventListener() {

      	 public void onSensorChanged(SensorEvent se){

      		mMagValues = se.values;
      	 }

      	 public void onAccuracyChanged(Sensor sensor, int accuracy) {
      	 }
       };

    private final SensorEventListener mAccelerometerListener = new SensorEventListener() {

	  	 public void onSensorChanged(SensorEvent se){
	   		 
	  		mAccelValues = se.values;
	  		 
	   	 }

	   	 public void onAccuracyChanged(Sensor sensor, int accuracy) {
	   	 }
    };

    
    @Override
	protected void onResume() {
		super.onResume();
        mUnityPlayer.resume();
        S3DView.onResume();
        // The view's onPause already switched stereo off, so the flag starts false after every
        // resume, and Unity must call EnableStereo3D again to get 3D back.
        S3DView.is3Denabled = false;
		
     	mSensorManager.registerListener(mAccelerometerListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
     	mSensorManager.registerListener(mMagnetometerListener, magnetometer, SensorManager.SENSOR_DELAY_GAME);
     	
     	
	}

	@Override
	protected void onPause() {
		super.onPause();
        mUnityPlayer.pause();
        // S3DGLSurfaceView.onPause also turns stereo off.
        S3DView.onPause();
	
     	mSensorManager.unregisterListener(mAccelerometerListener);
     	mSensorManager.unregisterListener(mMagnetometerListener);
     	
	}
	      
    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }
    
    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    /**
     * Key events go straight to the player.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) { return mUnityPlayer.onKeyDown(keyCode, event); }
    @Override public boolean onKeyUp(int keyCode, KeyEvent event) { return mUnityPlayer.onKeyUp(keyCode, event); }

	private void initS3DView() {
		Log.d("S3DDebug", "initS3DView");
		// The player's own view is hidden; the S3DGLSurfaceView added next draws the player's
		// frames instead.
		mUnityPlayer.getView().setVisibility(View.GONE);

		S3DView = new S3DGLSurfaceView(this);
		addContentView(S3DView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	        S3DView.setVisibility(View.VISIBLE);		        
	        S3DView.requestFocus();
	        
	}

	@Override
	protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before any content is set, which happens below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        mUnityPlayer = new UnityPlayer(this);
        // The fullscreen flag follows the player setting, which defaults to true when the key is
        // absent.
        if (mUnityPlayer.getSettings ().getBoolean ("hide_status_bar", true))
            getWindow ().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // GLES mode comes from the player settings (1 if unset) and is passed to init.
        int glesMode = mUnityPlayer.getSettings().getInt("gles_mode", 1);
        mUnityPlayer.init(glesMode, false);
       	
	    View playerView = mUnityPlayer.getView();
	    setContentView(playerView);
	    playerView.requestFocus();

	    
	    Log.i("AdMobPlugin", "onCreate");
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        
     	accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
     	magnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
     	 
		// Must run after the player exists and its view is set as content, since it hides that
		// view and its renderer calls into mUnityPlayer.
		initS3DView();
    }

	@Override
	protected void onDestroy ()
    {
        super.onDestroy();
		mUnityPlayer.quit();
    }
	
	/**
	 * GL view that renders the Unity player: each renderer callback is passed to mUnityPlayer, and
	 * enableS3D switches this view's surface between a stereo format and flat output.
	 */
	public  class S3DGLSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer
	{
        private static final String TAG = "S3DGLSurfaceView";
        private SurfaceHolder holder;
        public int mode;
        public boolean is3Denabled = false;
        public boolean is3Dsupported = true;
		
		public S3DGLSurfaceView(Context context) {
            super(context);
            init();
		}

        public S3DGLSurfaceView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }
        
        /**
         * Registers the view as its own surface callback and renderer; the OpenGL ES 2 context
         * version has to be set before setRenderer.
         */
        private void init() {
			holder = getHolder();
			holder.addCallback(this);
			
			setEGLContextClientVersion(2);
			setRenderer(this);
			requestFocus();
			setFocusableInTouchMode(true);
		}
        
       public void onSurfaceCreated(GL10 gl, EGLConfig p2) {
	    	mUnityPlayer.onSurfaceCreated(gl, p2);
		}
        
                          
        @Override 
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            super.surfaceChanged(holder, format, w, h);
        }

		public void draw(GL10 gl) {
	     }
		public void onSurfaceChanged(GL10 gl, int w, int h) {	    	
	    	mUnityPlayer.onSurfaceChanged(gl, w, h);
			Log.d(TAG, "changed w="+w+" h="+h);
	     }

		public void onDrawFrame(GL10 gl) {
			mUnityPlayer.onDrawFrame(gl);
	     }

        @Override
        public void onPause() {
            super.onPause();
            // Leaving the activity always switches stereo off for this surface.
            enableS3D(false);
        }

        @Override
        public void onResume() {
            super.onResume();
        }
        
        /**
         * Returns true only when DisplaySetting accepts the format. For example, on=true with the
         * default mode requests format 1, and on=false requests 0.
         */
        public boolean enableS3D(boolean on) {
            is3Denabled = on;
            // 0 switches the stereoscopic format off
            int mode = on ? defaultS3DMode : 0;
            boolean ret = false;
            
   	     	Surface surface = getHolder().getSurface();
            
	     	// If the DisplaySetting class or its native library is absent, the call throws an
	     	// Error, which is caught so the activity keeps running without stereo; ret then stays
	     	// false.
	     	try {
	            ret = DisplaySetting.setStereoscopic3DFormat(surface, mode);
	        } catch(NoClassDefFoundError error) {
	    		Log.i("S3DGLSurfaceView", "class not found - S3D display not available");
	            is3Dsupported = false;
	            is3Denabled = false;
	        } catch (UnsatisfiedLinkError e) {
	    		Log.i("S3DGLSurfaceView", "unsatisfied link - S3D display not available");
	            is3Dsupported = false;
	            is3Denabled = false;
	        }
	        Log.i("S3DGLSurfaceView", "return value:"+ret);
	        
	        // Any refusal or missing support leaves is3Denabled false, undoing the assignment made
	        // at the top.
	        if (!ret) {
	        	Log.i("S3DGLSurfaceView", "S3D format not supported");
	            is3Denabled = false;
	        }
	        return ret;
        }
    }

    /**
     * Unity receives touches here rather than through its hidden view. adVisible starts true, so
     * the null check is what sends touches straight to the player until a banner exists.
     */
    @Override
    public boolean dispatchTouchEvent (MotionEvent ev) { 
    	// The shown banner sees each touch first; Unity gets it only when the banner does not
    	// consume it.
    	if (adView!=null && adVisible) {
        	//let the ad view consume the touch events first
        	if (!adView.dispatchTouchEvent(ev)) return mUnityPlayer.dispatchTouchEvent(ev);
        	else return true;
    	}
		return mUnityPlayer.dispatchTouchEvent(ev);
	}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Adds an int 0 under the key "level" to the saved state.
        outState.putInt("level", 0);
    }

	/**
	 * Static, so the framework can recreate it without an enclosing activity; its content is a
	 * single text label.
	 */
	public static class MyDialogFragment extends DialogFragment {

	    static MyDialogFragment newInstance() {
	        return new MyDialogFragment();
	    }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
    		TextView v = new TextView(getActivity());

    		v.setText("Mode Switching...");

            v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            return v;
        }
    }

    /**
     * Removes any earlier fragment tagged "dialog" in the same transaction, so at most one is
     * attached. The back-stack entry lets the back key close it, and show() commits.
     */
    void showDialog() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        DialogFragment newFragment = MyDialogFragment.newInstance();
        newFragment.show(ft, "dialog");
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    void dismissDialog() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.commit();
    }
    
    
    private String[]   mTestDevicesID = new String[0];
    private Boolean					   adVisible = true;
    private AdmobEventListener    	   mAdmobEventListener = new AdmobEventListener();
    private AdView					   adView = null;

    /**
     * Only stores the settings; message 2 on handler builds the banner on its looper.
     */
    public void InitAd(String publisherID, final String[] TestDevicesID) {
    	mPublisherID = publisherID;
    	mTestDevicesID = TestDevicesID;
    	handler.sendEmptyMessage(2);
    	Log.i("AdMobTest", "initAd");
    }
    
    public void HideAd() {
    	handler.sendEmptyMessage(0);
    }
    
    public void ShowAd() {
    	handler.sendEmptyMessage(1);
    }
    
    /**
     * Each call adds a new full-screen layout above the GL view; a second InitAd adds a second
     * banner, and adView then refers only to the newer one.
     */
    private void setupAds() {
    	
        Log.i("AdMobPlugin", "setupAds");
     	
     	//the ad is created once in code and then hidden or shown
     	//for the lifetime of the activity
        
        LinearLayout linearLayout = new LinearLayout(this); 
        linearLayout.setOrientation(LinearLayout.VERTICAL); 
        addContentView(linearLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT)); 	    
        adView = new AdView(this, AdSize.BANNER, mPublisherID);        
        linearLayout.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)); 
        
        adView.setVisibility(View.VISIBLE);
        adView.setAdListener(mAdmobEventListener);
        
        adView.requestFocus();
        
        AdRequest adRequest = new AdRequest();
        // The default empty array registers no test devices.
        for (String TestDeviceId : mTestDevicesID) 
        	adRequest.addTestDevice(TestDeviceId);
        
        adView.loadAd(adRequest);
    }
    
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
	 * 0 hides, 1 shows, 2 builds the banner. Hiding uses GONE, so the banner takes no layout
	 * space, and clearing adVisible also stops dispatchTouchEvent from offering touches to it.
	 */
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
            	if (adVisible && adView != null) {
	            	adView.setVisibility(View.GONE);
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
    
}
