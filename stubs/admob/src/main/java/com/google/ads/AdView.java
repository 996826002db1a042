/*
 * Stand-in for the AdMob SDK's banner view (com.google.ads.AdView); the ad service is not rebuilt.
 * Loading fails for an empty ad unit id; otherwise it shows a plain placeholder banner, a solid
 * colour with the word "Ad", and tells the listener it was received. It takes only the touches that
 * fall on the shown banner.
 */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

public class AdView extends TextView implements Ad {
	private static final String TAG = "Ads";

	private final String adUnitId;
	private AdListener adListener;
	private boolean loaded;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		this.adUnitId = adUnitId;
		float density = activity.getResources().getDisplayMetrics().density;
		setMinimumWidth((int) (adSize.width * density));
		setMinimumHeight((int) (adSize.height * density));
		setGravity(Gravity.CENTER);
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		if (adUnitId == null || adUnitId.isEmpty()) {
			Log.i(TAG, "no ad unit id: request refused");
			if (adListener != null)
				adListener.onFailedToReceiveAd(this, AdRequest.ErrorCode.INVALID_REQUEST);
			return;
		}
		Log.i(TAG, "loadAd unit=" + adUnitId + " testDevices=" + adRequest.testDevices);
		setBackgroundColor(Color.rgb(0x15, 0x65, 0xC0));
		setTextColor(Color.WHITE);
		setText("Ad");
		loaded = true;
		if (adListener != null)
			adListener.onReceiveAd(this);
	}

	/** Takes the touch, given in window coordinates, when it falls on the shown banner. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (!loaded || !isShown())
			return false;
		int[] location = new int[2];
		getLocationInWindow(location);
		float x = event.getX() - location[0];
		float y = event.getY() - location[1];
		return x >= 0 && y >= 0 && x < getWidth() && y < getHeight();
	}

	@Override
	public String toString() {
		return "AdView(" + adUnitId + ")";
	}
}
