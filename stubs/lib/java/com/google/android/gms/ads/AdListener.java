// Stands in for com.google.android.gms.ads.AdListener (play-services-ads, not served here): ad load callbacks.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
