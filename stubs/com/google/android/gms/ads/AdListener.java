/*
 * Stand-in for the ad service's AdListener (play-services-ads, not served here): no ad ever loads,
 * so no callback is ever made.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
