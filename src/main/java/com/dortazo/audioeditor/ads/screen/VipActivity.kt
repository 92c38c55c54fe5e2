/*
 * Screen that offers a subscription and reacts to how the purchase flow ends. onCreate builds the
 * back-press dialog, creates the billing helper and checks existing purchases through
 * ConstantsAds, finishing at once if that check returns true. The buy button or the dialog's trial
 * choice starts a purchase, and ConstantsAds writes the outcome into the PAY preference. onResume
 * then reads PAY together with the checkClickPay marker to log a success or failure event and
 * either finish or keep offering the dialog.
 */
package com.dortazo.audioeditor.ads.screen

import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.ImageButton

import com.dortazo.audioeditor.MainActivity
import com.dortazo.audioeditor.R
import com.dortazo.audioeditor.ads.FbConfigs
import com.dortazo.audioeditor.ads.dialog.Dialog2_2
import com.dortazo.audioeditor.ads.interfaces.IClickDialog
import com.dortazo.audioeditor.ads.util.ConstantsAds
import com.dortazo.audioeditor.ads.util.IabHelper
import com.dortazo.audioeditor.ads.util.MyPreferenceHelper

class VipActivity : AppCompatActivity() , IClickDialog{
    /**
     * Created in onCreate; later calls use !! and so rely on onCreate having run, while
     * onActivityResult checks for null first.
     */
    private var mBillingHelper: IabHelper? = null
    private var dialog2_2: Dialog2_2? = null
    /**
     * Receives the dialog's choice. sub2_2_free marks checkClickPay as exit, sets the reminder
     * flag and closes the screen. sub2_2_try starts the purchase of the product id that FbConfigs
     * holds under key_trial. Any other string does nothing.
     */
    override fun onclickString(check: String?) {
        if (check == "sub2_2_free") {
            MyPreferenceHelper.setString(this, MyPreferenceHelper.checkClickPay, "exit")
            MyPreferenceHelper.putBooleanValue(MyPreferenceHelper.checkReminder, true, this)
            finish()
        } else if (check == "sub2_2_try") {
            ConstantsAds.buySubscription(this, mBillingHelper!!, FbConfigs.getInstance().config.getString("key_trial"))
        }    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_vip)
        dialog2_2 = Dialog2_2(this)
        dialog2_2!!.setClick(this)
        mBillingHelper = IabHelper(this, ConstantsAds.base64EncodedPublicKey)
        val checkSub = ConstantsAds.initSubscription(this, mBillingHelper!!)
        Log.e("sdsdsdsd", "zo sub/$checkSub")
        if (checkSub) finish()

        findViewById<ImageButton>(R.id.btnBecome).setOnClickListener {
            // Stored before the purchase starts so that onResume can tell that the yearly button,
            // not the trial, produced the PAY value it reads.
            MyPreferenceHelper.setString(this, MyPreferenceHelper.checkClickPay, "sub_vip_buy")
            ConstantsAds.putEvent("sub_vip_buy", this)
            ConstantsAds.buySubscription(this, mBillingHelper!!, FbConfigs.getInstance().config.getString("key_year"))
        }
    }

    fun getDialog2_2(): Dialog2_2? {
        return dialog2_2
    }

    fun setDialog2_2(dialog2_2: Dialog2_2?) {
        this.dialog2_2 = dialog2_2
    }

    private fun launchHomeScreen() {
        MyPreferenceHelper.putBooleanValue(MyPreferenceHelper.checkReminder, true, this)
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    /**
     * Back does not close the screen; it opens the dialog, whose choices decide whether to leave
     * or try the trial.
     */
    override fun onBackPressed() {
        dialog2_2!!.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        MyPreferenceHelper.putBooleanValue(MyPreferenceHelper.notifiFirst, false, this)
        MyPreferenceHelper.setString(this, MyPreferenceHelper.mainSub, "Sub")
    }

    override fun onResume() {
        super.onResume()
        // Nothing happens while PAY is unset. NO_PAYMENT is matched by suffix: ALREADY_PAYMENT and
        // TRIAL_PAYMENT do not end with it, so both take the success branch.
        if (MyPreferenceHelper.getString(MyPreferenceHelper.PAY, this) != null) {
            if (MyPreferenceHelper.getString(MyPreferenceHelper.PAY, this)
                    .endsWith(ConstantsAds.NO_PAYMENT)
            ) {
                val clickPay = MyPreferenceHelper.getString(MyPreferenceHelper.checkClickPay, this)
                if (clickPay == "sub2_2_try") {
                    ConstantsAds.putEvent("sub2_2_tryail", this)
                    MyPreferenceHelper.putBooleanValue(MyPreferenceHelper.checkReminder, true, this)
                    MyPreferenceHelper.setString(this, MyPreferenceHelper.checkClickPay, "exit")
                    finish()
                } else if (clickPay == "sub_vip_buy") {
                    ConstantsAds.putEvent("sub_vip_buyfail", this)
                    // After a failed yearly purchase, both layouts are hidden and the dialog is
                    // shown as the remaining offer.
                    findViewById<ConstraintLayout>(R.id.lnln).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.lnln2).visibility = View.GONE
                    dialog2_2!!.show()
                }
            } else {
                val clickPay = MyPreferenceHelper.getString(MyPreferenceHelper.checkClickPay, this)
                if (clickPay == "sub_vip_buy") {
                    // Either success is stored as ALREADY_PAYMENT, so a TRIAL_PAYMENT value is
                    // overwritten here. The screen finishes even when checkClickPay matches
                    // neither value.
                    MyPreferenceHelper.setString(this, MyPreferenceHelper.PAY, ConstantsAds.ALREADY_PAYMENT)
                    ConstantsAds.putEvent("sub_vip_buysuccess", this)
                } else if (clickPay == "sub2_2_try") {
                    MyPreferenceHelper.setString(this, MyPreferenceHelper.PAY, ConstantsAds.ALREADY_PAYMENT)
                    ConstantsAds.putEvent("sub2_2_trysuccess", this)
                }
                finish()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (mBillingHelper == null) return
        // The helper gets the result first; only results it does not handle reach the superclass.
        if (!mBillingHelper!!.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }


}
