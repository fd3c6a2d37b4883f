package com.google.android.gms.ads;

/**
 * Stand-in for the ad service: the callbacks that InterstitialAd calls.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
