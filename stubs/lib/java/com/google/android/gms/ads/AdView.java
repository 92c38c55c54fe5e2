// Stands in for com.google.android.gms.ads.AdView (play-services-ads, not served here): there is no ad
// network, so the banner is a plain grey placeholder of the ad size labelled "Ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private AdSize mAdSize;
    private String mAdUnitId;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        TextView label = new TextView(context);
        label.setText("Ad");
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth(Math.round(adSize.getWidth() * density));
        setMinimumHeight(Math.round(adSize.getHeight() * density));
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

    /**
     * Only logs here; the real AdView requests an ad over the network and reports the result to
     * its AdListener.
     */
    public void loadAd(AdRequest request) {
        Log.i("Ads", "No ad network: banner " + mAdUnitId + " (" + mAdSize + ") shows a placeholder");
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
