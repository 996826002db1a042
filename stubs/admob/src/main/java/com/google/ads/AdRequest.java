/*
 * Stand-in for the AdMob SDK's ad request (com.google.ads.AdRequest); the ad service is not
 * rebuilt. It keeps the ids of the test devices it is given.
 */
package com.google.ads;

import java.util.LinkedHashSet;
import java.util.Set;

public class AdRequest {
	public enum ErrorCode {
		INVALID_REQUEST
	}

	final Set<String> testDevices = new LinkedHashSet<String>();

	public AdRequest addTestDevice(String testDevice) {
		testDevices.add(testDevice);
		return this;
	}
}
