// Stands in for com.google.android.gms.ads.InterstitialAd (play-services-ads, not served here): there is
// no ad network, so a load reports "no fill" to the listener and nothing is ever shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class InterstitialAd {
    private String mAdUnitId;
    private AdListener mAdListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void loadAd(AdRequest request) {
        Log.i("Ads", "No ad network: interstitial " + mAdUnitId + " not filled");
        if (mAdListener != null) {
            final AdListener listener = mAdListener;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            });
        }
    }

    /**
     * Always false in this stub, where the real class returns true once a load has succeeded.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
        Log.w("Ads", "Interstitial " + mAdUnitId + " is not loaded, nothing to show");
    }
}
