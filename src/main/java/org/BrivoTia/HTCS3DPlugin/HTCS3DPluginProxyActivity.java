/*
 * Chooses which plugin activity to launch from the vendor stereo 3D classes found on the device,
 * starts it, and then closes itself. Before choosing, it copies saved preferences from the ads
 * activity's preference file into the file named after the package, but only while that package
 * file is empty. HTC is tried first and needs only its class to load. LG also needs the landscape
 * barrier system feature. Both entries in the ads list name the same class, so the SDK version
 * test leads to the same target either way.
 */
package org.BrivoTia.HTCS3DPlugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;

public class HTCS3DPluginProxyActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String actualSubclass = "";
		String[] adsSubclasses = {
				"org.BrivoTia.HTCS3DPlugin.HTCS3DAdsDummyPluginActivity",
				"org.BrivoTia.HTCS3DPlugin.HTCS3DAdsDummyPluginActivity"
		};
		
		copyPlayerPrefs(this, adsSubclasses);
		
		Intent intent;
		Class<?> mClass;

		// Check for S3D libraries
		boolean mHTCS3DSupported = false;
		try { 
			Class.forName("com.htc.view.DisplaySetting");
			mHTCS3DSupported = true;
		} catch (ClassNotFoundException e) { 
			Log.i("S3DPlugin", "class not found - S3D display not available");
			mHTCS3DSupported = false;
		}
		
		boolean mLGS3DSupported = false;
		try { 
			Class.forName("com.lge.real3d.Real3D");
			// For LG, loading the class is not enough: the device must also report the landscape
			// barrier feature, or the LG activity is skipped.
			mLGS3DSupported = this.getPackageManager().hasSystemFeature("lge.hardware.real3d.barrier.landscape");
		} catch (ClassNotFoundException e) { 
			Log.i("S3DPlugin", "class not found - LG S3D display not available");
			mLGS3DSupported = false;
		}
		
		try {			
			if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.GINGERBREAD)
				actualSubclass = adsSubclasses[1];
			else
				actualSubclass = adsSubclasses[0];
			
			// Try HTC S3D first
			if (mHTCS3DSupported)
				mClass = Class.forName("org.BrivoTia.HTCS3DPlugin.HTCS3DPluginActivity");
			else if (mLGS3DSupported)
				mClass = Class.forName("org.BrivoTia.HTCS3DPlugin.LGS3DPluginActivity");
			else
				mClass = Class.forName(actualSubclass);
			
			intent = new Intent(this, mClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			
			this.startActivity(intent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		finally {
			// The finally block runs whether the start succeeded or a class lookup failed, so this
			// proxy never stays open.
			this.finish();
		}
	}
	
	protected static void copyPlayerPrefs(Context context, String[] adsSubclasses) {
		SharedPreferences packagePrefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		
		// The copy runs only while the package file holds nothing, so existing values are never
		// overwritten and later launches skip the copy.
		if (packagePrefs.getAll().isEmpty()) {
			SharedPreferences.Editor packagePrefsEditor = packagePrefs.edit();
			SharedPreferences subclassPrefs;
			
			// Only update from ads SharedPreferences
			for (String adsSubclassName : adsSubclasses) {
				subclassPrefs = context.getSharedPreferences(adsSubclassName, Context.MODE_PRIVATE);
				Map<String, ?> adsSubclassPrefs = subclassPrefs.getAll();
				
				if (!adsSubclassPrefs.isEmpty()) {					
					for (Map.Entry<String, ?> pref: adsSubclassPrefs.entrySet()) {
						Object v = pref.getValue();
						// Classes are compared exactly, so Boolean, Long and string-set values are
						// not copied.
						if (v.getClass() == Integer.class)
							packagePrefsEditor.putInt(pref.getKey(), (Integer) v);
						else if (v.getClass() == Float.class)
							packagePrefsEditor.putFloat(pref.getKey(), (Float) v);
						else if (v.getClass() == String.class)
							packagePrefsEditor.putString(pref.getKey(), (String) v);
					}
					
					// One commit is made for each non-empty source file.
					packagePrefsEditor.commit();
				} // If we have some preferences to copy
			}
		}
	}

}
