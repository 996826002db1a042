/*
 * Runs Unity on LG stereo 3D displays by hosting a UnityPlayer, hiding its view, and drawing the
 * player through a GLSurfaceView that drives the LG Real3D API to switch between 2D and 3D. Calls
 * from Unity (EnableStereo3D, DisableStereo3D, InitAd, ShowAd, HideAd) only post message codes to
 * two handlers bound to the thread that constructs the activity. Those handlers then change the 3D
 * mode, or build, show and hide an AdMob banner. Accelerometer and magnetic readings are collected
 * between onResume and onPause and turned into a rotation matrix or orientation angles on request.
 * Touches go to the visible banner first and fall back to the player.
 */
package org.BrivoTia.HTCS3DPlugin;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.lge.real3d.Real3D;
import com.lge.real3d.Real3DInfo;
import com.unity3d.player.UnityPlayer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class LGS3DPluginActivity extends Activity {

    /**
     * Mode applied when 3D is enabled; setStereo3DMode replaces it. Any value other than
     * STEREOSCOPIC_3D_FORMAT_OFF selects the 3D Real3DInfo, so 1 and 5 behave the same.
     */
    private int defaultS3DMode = LGS3DPluginActivity.STEREOSCOPIC_3D_FORMAT_SIDE_BY_SIDE;
	private S3DGLSurfaceView S3DView = null;
	/**
	 * Message 0 comes from EnableStereo3D and message 1 from DisableStereo3D; any other code is
	 * ignored. The work runs on the handler's thread, not the caller's.
	 */
	private Handler S3DHandler = new Handler() {
		public void handleMessage(Message msg) {
        	switch (msg.what) {
        		case 0:   
        			// The result goes back to Unity as the string "true" or "false"; "false" only
        			// happens when the GL view does not exist.
        			if (setLGS3D(true))
        				UnityPlayer.UnitySendMessage(mOwnerObject, mS3DCallback, "true");
        			else
        				UnityPlayer.UnitySendMessage(mOwnerObject, mS3DCallback, "false");
        			break;
        		case 1:
        			setLGS3D(false);
        			break;
        	}
        }
    };
    
	private String mS3DCallback;
	private String mOwnerObject;
	
	public static final int STEREOSCOPIC_3D_FORMAT_OFF = 0;
	public static final int STEREOSCOPIC_3D_FORMAT_SIDE_BY_SIDE = 1;
	    
	public void setStereo3DMode(int mode)
	{
		defaultS3DMode = mode;
	}
	public boolean getisStereo3DEnable()
	{
		// The flag lives on the GL view, so this is false until onCreate has built that view.
		if (S3DView==null)
			return false;
		else
			return S3DView.is3Denabled;
	}
	public void EnableStereo3D(String OwnerObject, String S3DCallback)
	{
		mS3DCallback = S3DCallback;
		mOwnerObject = OwnerObject;
		
		// The callback names are stored before posting, so the handler reads them when it reports
		// the result.
		S3DHandler.sendEmptyMessage(0);		
	}
	public void DisableStereo3D()
	{
		S3DHandler.sendEmptyMessage(1);
	}
	private boolean setLGS3D(boolean enable)
	{
		// With no view, nothing changes and false is returned; otherwise the result is that of
		// enableS3D.
		if (S3DView==null)
			return false;
		
		boolean result = S3DView.enableS3D(enable);
		// After every mode change, focus is moved to the player's view.
		this.mUnityPlayer.getView().requestFocus();
		return result;
		
	}
	
	public float[] getRotationMatrix () 
	{
		// A 16-element array gets a 4x4 matrix; the boolean result of getRotationMatrix is not
		// checked.
		float[] rotationMatrix = new float[16];
		SensorManager.getRotationMatrix(rotationMatrix, null, mAccelValues, mMagValues);
		
		return rotationMatrix;
	}
	
	public float[] getOrientation ()
	{
		float[] rotationMatrix = new float[16];
		SensorManager.getRotationMatrix(rotationMatrix, null, mAccelValues, mMagValues);
		
		float[] actualRotationMatrix = new float[16];
		// Keeps device X as X and uses device minus Z as Y; getOrientation then writes azimuth,
		// pitch and roll in radians.
		SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_MINUS_Z, actualRotationMatrix);
		
		float[] actualOrient = new float[3];
		SensorManager.getOrientation(actualRotationMatrix, actualOrient);
		
		return actualOrient;
	}

	
	@Override
    protected void onResume() 
	{
    	super.onResume();
    	this.mUnityPlayer.resume();
    	// S3DView is built in onCreate, which the lifecycle runs before the first onResume.
    	S3DView.onResume();
    	mSensorManager.registerListener(mAccelerometerListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
		mSensorManager.registerListener(mMagnetometerListener, magnetometer, SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    protected void onPause() 
    {
    	super.onPause();
    	this.mUnityPlayer.pause();
    	// The view's onPause also forces 2D, so after a pause the display stays 2D until Unity
    	// enables 3D again.
    	S3DView.onPause();
    	mSensorManager.unregisterListener(mAccelerometerListener);
    	mSensorManager.unregisterListener(mMagnetometerListener);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
    	super.onConfigurationChanged(newConfig);
    	this.mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) 
    {
    	super.onWindowFocusChanged(hasFocus);
    	this.mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
    	// Every key goes to the player, and the player's return value decides whether the event
    	// counts as handled.
    	return this.mUnityPlayer.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) 
    {
    	return this.mUnityPlayer.onKeyUp(keyCode, event);
    }
    
    private void initS3DView()
    {
    	// Hide the Unity view; the S3D view renders the player instead
    	this.mUnityPlayer.getView().setVisibility(View.INVISIBLE);
    	S3DView = new S3DGLSurfaceView(this);
    	// The GL view is stacked over the hidden player view and fills the window.
    	this.addContentView(S3DView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    }

    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	    	
    	setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
    	      WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	
    	this.mUnityPlayer = new UnityPlayer(this);
    	// gles_mode comes from the player's settings and defaults to 1 when absent; 32-bit colour
    	// is turned off.
    	int glesMode = this.mUnityPlayer.getSettings().getInt("gles_mode", 1);
    	boolean trueColor8888 = false;
        
        this.mUnityPlayer.init(glesMode, trueColor8888);
        
        View playerView = this.mUnityPlayer.getView();
        // The player view must already be the content before initS3DView hides it and adds the GL
        // view on top.
        setContentView(playerView);
        
        // For Sensors access
        Log.i("AdMobPlugin", "onCreate");
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		magnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		
		// Built last, after the player exists, because the renderer callbacks call into
		// mUnityPlayer.
		initS3DView();
    }
    @Override
    protected void onDestroy() 
    {
    	super.onDestroy();
    	this.mUnityPlayer.quit();    	
    }
    
    private Handler handler;
    private String mPublisherID;
    /**
     * Starts empty, so no test devices are added unless InitAd supplies some.
     */
    private String mTestDevicesID[] = {};
    private Boolean adVisible;
    private AdmobEventListener mAdmobEventListener;
    
	public void InitAd(String publisherID, String[] TestDevicesID)
	{
		mPublisherID = publisherID;
		mTestDevicesID = TestDevicesID;
		// Message 2 builds the banner on the handler thread; each call to InitAd posts another
		// build, which adds another layout and AdView.
		handler.sendEmptyMessage(2);
		Log.i("AdMobTest", "initAd");
	}
	public void HideAd()
	{
		handler.sendEmptyMessage(0);
	}
	public void ShowAd()
	{
		handler.sendEmptyMessage(1);
	}
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
    	// Until InitAd has run, and while the banner is hidden, every touch goes to the player.
    	if (adView != null && adVisible)
    	{
	        // The banner gets the touch first. Only touches it does not consume reach the player.
	        if (!adView.dispatchTouchEvent(ev)) {
	            // The AdViews ignored the touch event, send it to the game for handling
	            return this.mUnityPlayer.dispatchTouchEvent(ev);
	        }
	        else
	        {
	        	return true;
	        }
    	}
        else
        {
        	return this.mUnityPlayer.dispatchTouchEvent(ev);
        }
    }
    
    private void setupAds(){
        Log.i("AdMobPlugin", "setupAds");
        // A full-window vertical layout is laid over the existing views; the banner sits at its
        // top with wrap-content height.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        
        adView = new AdView(this, AdSize.BANNER, mPublisherID);
        layout.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        
        
        adView.setVisibility(View.VISIBLE);
        adView.setAdListener(mAdmobEventListener);
        adView.requestFocus();

        AdRequest adRequest = new AdRequest();
        // Each supplied ID is registered as a test device before the single load request.
        for (String id : mTestDevicesID)
        {
        	adRequest.addTestDevice(id);
        }
        adView.loadAd(adRequest); 
    }
    
    
    private AdView adView = null;
    
    {
        // Instance initializer run at construction. adVisible starts true, so the banner shows as
        // soon as setupAds runs, and ShowAd before any HideAd changes nothing.
        adVisible = true;
        mAdmobEventListener = new AdmobEventListener();
        handler = new Handler() 
        {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // The ad view only exists once InitAd has run
                        if (adVisible && adView != null) {
                            adView.setVisibility(View.INVISIBLE);
                            adVisible = false;
                        }
                        break;
                    case 1:
                        // Showing only acts when the banner is hidden, and hiding only when it is
                        // visible, so repeated calls leave the state unchanged.
                        if (!adVisible && adView != null) {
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
    
	/**
	 * Only the failure code and received ads are logged; the other callbacks do nothing.
	 */
	class AdmobEventListener implements AdListener {

		public void onDismissScreen(Ad ad) {

		}

		public void onFailedToReceiveAd(Ad unused,
				AdRequest.ErrorCode errorCode) {
			Log.d("AdListener", "onFailedToReceiveAd: " + errorCode.toString());
		}

		public void onLeaveApplication(Ad ad) {
		}

		public void onPresentScreen(Ad ad) {	
			
		}

		public void onReceiveAd(Ad ad) {
			Log.d("AdListener", "onReceiveAd: " + ad.toString());
		}
	}
    
	private SensorManager mSensorManager;
	private UnityPlayer mUnityPlayer;
	
	private final SensorEventListener mMagnetometerListener = new SensorEventListener() {
		
		public void onSensorChanged(SensorEvent event) {
			mMagValues = event.values; 
		}
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};
    
	private final SensorEventListener mAccelerometerListener = new SensorEventListener() {
		
		public void onSensorChanged(SensorEvent event) {
			
			mAccelValues = event.values;
			
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};
	
	/**
	 * Zero-filled arrays let the matrix methods run before the first sensor event.
	 */
	private float[] mMagValues = new float[3], mAccelValues = new float[3];
    
	Sensor accelerometer, magnetometer;
	Float azimut;
    
    /******************
     * LG S3D classes
     ******************/
    public class S3DGLSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer {
      
      private static final String TAG = "LGS3DGLSurfaceView";
      private Real3D mReal3D;
      private SurfaceHolder holder;
      
      public int mode;
      public boolean is3Denabled = false; // Starts in 2D mode
      public boolean is3Dsupported = true;
      
      public S3DGLSurfaceView(Context context) {
        super(context);
        init();
      }

      public S3DGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
      }
      
      private void init() {
        holder = getHolder();
        holder.addCallback(this);
        
        // Real3D is bound to this view's surface holder, and the 2D setting is applied at once.
        mReal3D = new Real3D(holder);
        
        Real3DInfo real3dInfo = new Real3DInfo(true, 32, 0); // Force 2D
        mReal3D.setReal3DInfo(real3dInfo);
        
        // Create a GL ES 2.0 context
        setEGLContextClientVersion(2);
        // GLSurfaceView requires setEGLContextClientVersion to be called before setRenderer, or it
        // throws.
        setRenderer(this);
        requestFocus();
        setFocusableInTouchMode(true);
      }
      
      @Override
      public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    	  	// This renderer callback and the ones below run on the GL thread and hand the GL
    	  	// context to the player, so Unity draws into this surface.
    	  	LGS3DPluginActivity.this.mUnityPlayer.onSurfaceCreated(gl, config);
      }
      
      @Override
      public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        super.surfaceChanged(holder, format, w, h);
      }
      
      public void draw(GL10 glUnused) {
        
      }
      
      @Override
      public void onSurfaceChanged(GL10 gl, int w, int h) {
    	  LGS3DPluginActivity.this.mUnityPlayer.onSurfaceChanged(gl, w, h);
        	Log.d(TAG, "changed w=" + w + " h=" + h);
      }

      @Override
      public void onDrawFrame(GL10 gl) {
    	  LGS3DPluginActivity.this.mUnityPlayer.onDrawFrame(gl);      
      }
      
      @Override
      public void onPause() {
        super.onPause();
        // Return to 2D when paused
        this.is3Denabled = false;
        // This returns the display to 2D and also clears is3Denabled through enableS3D.
        enableS3D(false);
      }
      
      
      @Override
      public void onResume() {
        super.onResume();
      }

	    // all methods below is for the Real3D API.
	    public boolean enableS3D(boolean enabled) {
	    	// The flag takes the requested value even when the mode ends up OFF. For example,
	    	// after setStereo3DMode(0), EnableStereo3D applies the 2D setting while is3Denabled is
	    	// true and Unity receives "true".
	    	this.is3Denabled = enabled;
	    	
	    	int mode = LGS3DPluginActivity.this.defaultS3DMode;
	    	
	    	if (!enabled)
	    		mode = LGS3DPluginActivity.STEREOSCOPIC_3D_FORMAT_OFF;
	    	
	        Real3DInfo real3dInfo;
	        if (mode != LGS3DPluginActivity.STEREOSCOPIC_3D_FORMAT_OFF)
	        	real3dInfo = new Real3DInfo(true, 1, 0);
	        else 
	        	real3dInfo = new Real3DInfo(true, 32, 0); // Force 2D
	        
	        mReal3D.setReal3DInfo(real3dInfo);	        
	        // Every path returns true, so setLGS3D only reports false when the view is missing.
	        return true;
	    }
    }
}
