/*
 * Stand-in for the AdMob SDK's Ad type (com.google.ads.Ad); the ad service is not rebuilt.
 */
package com.google.ads;

public interface Ad {
}
