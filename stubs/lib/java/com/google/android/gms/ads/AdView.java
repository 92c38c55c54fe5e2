// Stands in for com.google.android.gms.ads.AdView (play-services-ads, not served here): an empty banner
// container; there is no ad network, so every load ends without an ad and nothing is drawn.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize mAdSize;
    private String mAdUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public AdSize getAdSize() {
        return mAdSize;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void loadAd(AdRequest request) {
        Log.i("Ads", "No ad network: banner " + mAdUnitId + " (" + mAdSize + ") stays empty");
    }

    public void pause() {
        Log.d("Ads", "banner " + mAdUnitId + " paused");
    }

    public void resume() {
        Log.d("Ads", "banner " + mAdUnitId + " resumed");
    }

    public void destroy() {
        removeAllViews();
        Log.d("Ads", "banner " + mAdUnitId + " destroyed");
    }
}
