/*
 * Shows a three-day trial offer, opened from IntroActivity. The button logs an event, starts a
 * trial purchase and saves the "3day_trial" label. Both cancel texts and back finish the screen
 * and log "3day_trial_back". On resume, a PAY ending in NO_PAYMENT logs a failure and keeps the
 * offer open; any other non-null PAY becomes TRIAL_PAYMENT, logs success and closes.
 */
package com.dortazo.audioeditor.ads.screen

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.dortazo.audioeditor.R
import com.dortazo.audioeditor.ads.FbConfigs
import com.dortazo.audioeditor.ads.util.ConstantsAds
import com.dortazo.audioeditor.ads.util.IabHelper
import com.dortazo.audioeditor.ads.util.MyPreferenceHelper

class ThreeDayActivity : AppCompatActivity() {

    private var mHelper: IabHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.intro_3days)

        // The underline flag is ORed in, so the flags already set on this view stay on.
        findViewById<TextView>(R.id.text_cancel).paintFlags = findViewById<TextView>(R.id.text_cancel).paintFlags or Paint.UNDERLINE_TEXT_FLAG


        mHelper = IabHelper(this, ConstantsAds.base64EncodedPublicKey)


        // A true result closes the screen, but onCreate keeps running and still attaches the
        // listeners below.
        if (ConstantsAds.initSubscription(this, mHelper!!)) {
            finish()
        }

        findViewById<LinearLayout>(R.id.lnButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ConstantsAds.putEvent("3day_trial", this@ThreeDayActivity)
                ConstantsAds.buySubscription(this@ThreeDayActivity, mHelper!!, FbConfigs.getInstance().config.getString("key_trial"))
                MyPreferenceHelper.setString(this@ThreeDayActivity, MyPreferenceHelper.checkClickPay, "3day_trial")
            }
        })

        findViewById<TextView>(R.id.text_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // finish() does not stop the handler, so the event is still logged after it.
                finish()
                ConstantsAds.putEvent("3day_trial_back", this@ThreeDayActivity)
            }
        })
        findViewById<TextView>(R.id.text_cancel_2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
                ConstantsAds.putEvent("3day_trial_back", this@ThreeDayActivity)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (mHelper == null) return
        if (!mHelper!!.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        finish()
        ConstantsAds.putEvent("3day_trial_back", this@ThreeDayActivity)
    }

    /**
     * A failed purchase only logs an event, and the offer stays visible for another try.
     */
    override fun onResume() {
        super.onResume()
        if (MyPreferenceHelper.getString(MyPreferenceHelper.PAY, this@ThreeDayActivity) != null) {
            if (MyPreferenceHelper.getString(MyPreferenceHelper.PAY, this@ThreeDayActivity).endsWith(ConstantsAds.NO_PAYMENT)) {
                ConstantsAds.putEvent("3day_trialfail", this@ThreeDayActivity)
            } else if (MyPreferenceHelper.getString(MyPreferenceHelper.PAY, this@ThreeDayActivity) != null) {
                // Any non-failure value is replaced with TRIAL_PAYMENT, because this screen only
                // sells the trial key.
                MyPreferenceHelper.setString(this@ThreeDayActivity, MyPreferenceHelper.PAY, ConstantsAds.TRIAL_PAYMENT)
                ConstantsAds.putEvent("3day_trialsuccess", this@ThreeDayActivity)
                finish()
            }
        }
    }
}
