/*
 * Shows a non-cancelable offer with a try button and an exit button. Try stores "sub2_2_try" in
 * preferences, logs it and passes it to the listener. Exit and Back both log and pass
 * "sub2_2_free", then request an AdMob interstitial before dismissing. setClick must run before
 * any of these, since the listener is dereferenced with !!.
 */
package com.dortazo.audioeditor.ads.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageButton
import com.google.firebase.analytics.FirebaseAnalytics
import com.dortazo.audioeditor.R
import com.dortazo.audioeditor.ads.AdsClass
import com.dortazo.audioeditor.ads.interfaces.IClickDialog
import com.dortazo.audioeditor.ads.util.ConstantsAds
import com.dortazo.audioeditor.ads.util.MyPreferenceHelper

class Dialog2_2(context: Context) : Dialog(context, R.style.DialogCustomTheme), View.OnClickListener {
    private var iClickDialog: IClickDialog? = null
    private var firebaseAnalytics: FirebaseAnalytics? = null
    /**
     * Keeps the Context given to the constructor and shadows Dialog's context property, which
     * returns a themed wrapper when a theme id is passed. This original context is what AdsClass
     * and the preference and event helpers receive.
     */
    internal var context: Context
    init {
        this.context = context
    }
    override fun onClick(v: View?) {
            when (v?.id) {
                R.id.btnTry -> {
                    MyPreferenceHelper.setString(context, MyPreferenceHelper.checkClickPay, "sub2_2_try")
                    ConstantsAds.putEvent("sub2_2_try", context)
                    iClickDialog!!.onclickString("sub2_2_try")
                    this.dismiss()
                }

                R.id.btnExit -> {
                    ConstantsAds.putEvent("sub2_2_free", context)
                    iClickDialog!!.onclickString("sub2_2_free")
                    AdsClass.showAdmobInterstitialAd(context, "/00000000000/000000000000000")
                    this.dismiss()
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = layoutInflater
        setCancelable(false)
        val view = inflater.inflate(R.layout.dialog_2_2, null, false)
        setContentView(view)
        firebaseAnalytics = FirebaseAnalytics.getInstance(context)

        // The container is registered too, but onClick has no branch for its id, so taps on it are
        // consumed and do nothing.
        val lnln= findViewById<ConstraintLayout>(R.id.lnln)
        lnln.setOnClickListener (this)
        val btnTry = findViewById<ImageButton>(R.id.btnTry)
        btnTry.setOnClickListener (this)

        val btnExit = findViewById<Button>(R.id.btnExit)
        btnExit.setOnClickListener (this)
    }

    fun setClick(iClickDialog: IClickDialog) {
        this.iClickDialog = iClickDialog
    }

    override fun onBackPressed() {
        // Cancelling is off, so the inherited handler does not close the dialog; the dismiss below
        // does.
        super.onBackPressed()
        ConstantsAds.putEvent("sub2_2_free", context)
        iClickDialog!!.onclickString("sub2_2_free")
        AdsClass.showAdmobInterstitialAd(context, "/00000000000/000000000000000")
        this.dismiss()
    }
}
