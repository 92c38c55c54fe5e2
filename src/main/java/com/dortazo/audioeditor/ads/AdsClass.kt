/*
 * Static AdMob helpers, with no state kept between calls. One builds a banner AdView, pins it
 * inside a given RelativeLayout and starts a request. The other creates an interstitial whose own
 * load callback shows it. The caller supplies the ad unit id and, for banners, the size.
 */
package com.dortazo.audioeditor.ads

import android.content.Context
import android.widget.RelativeLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd

class AdsClass {
    companion object {
        /**
         * Adds a banner, centred at the bottom of the layout, and starts loading it.
         */
        fun loadAdmobBannerTo(context: Context, layout: RelativeLayout, unitId: String, adSize: AdSize): AdView {
            val adView = AdView(context)
            adView.setAdSize(adSize)
            adView.setAdUnitId(unitId)
            // WRAP_CONTENT lets the view take the size of the chosen AdSize rather than stretch to
            // the layout.
            val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            params.addRule(RelativeLayout.CENTER_HORIZONTAL)
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            layout.addView(adView, params)
            adView.loadAd(AdRequest.Builder().build())
            // The caller gets the view back; nothing here keeps a reference to it.
            return adView
        }

        /**
         * Loads an interstitial and shows it as soon as it has loaded.
         */
        fun showAdmobInterstitialAd(context: Context, unitId: String) {
            val interstitialAd = InterstitialAd(context)
            interstitialAd.setAdUnitId(unitId)
            // The listener is set before loadAd, so the load callback cannot be missed; no failure
            // callback is overridden, so a failed load shows nothing.
            interstitialAd.setAdListener(object : AdListener() {
                override fun onAdLoaded() {
                    interstitialAd.show()
                }
            })
            interstitialAd.loadAd(AdRequest.Builder().build())
        }
    }
}
