package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's listener (com.google.android.gms.ads), which is not rebuilt here:
 * the app overrides these callbacks; by default they do nothing.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
