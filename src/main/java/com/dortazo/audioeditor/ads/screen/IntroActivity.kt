/*
 * Shows a two-option subscription offer (yearly or trial), remembers which option was picked, and
 * starts the purchase through an IabHelper. The helper is created in onCreate, which must happen
 * before any click because onClick uses it with !!, and onActivityResult passes billing results
 * back to it. On every resume, the PAY preference and the checkClickPay label saved at click time
 * together decide which analytics event to log and whether to finish or open ThreeDayActivity. The
 * click3Days flag makes cancel and back alternate: one press opens ThreeDayActivity, and the next
 * closes this screen.
 */
package com.dortazo.audioeditor.ads.screen

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatImageView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.dortazo.audioeditor.R
import com.dortazo.audioeditor.ads.FbConfigs
import com.dortazo.audioeditor.ads.util.ConstantsAds
import com.dortazo.audioeditor.ads.util.IabHelper
import com.dortazo.audioeditor.ads.util.MyPreferenceHelper

class IntroActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Created in onCreate; onClick and onActivityResult both depend on it.
     */
    private var mHelper: IabHelper? = null
    /**
     * True when the yearly row (lnBuyNow) is selected and false for the trial row. It starts
     * false, so tapping btnTry without choosing a row buys the trial key.
     */
    private var check = false

    override fun onClick(v: View?) {

        // Tapping a row only swaps the radio icons and backgrounds and sets check. The purchase
        // itself waits for btnTry.
        if (v != null && v.id == R.id.lnBuyNow) {
            findViewById<AppCompatImageView>(R.id.rad1).setImageResource(R.drawable.ic_radio_on)
            findViewById<LinearLayout>(R.id.lnBuyNow).setBackgroundResource(R.drawable.ct_btn_preminum)
            findViewById<AppCompatImageView>(R.id.rad2).setImageResource(R.drawable.ic_radio_off)
            findViewById<LinearLayout>(R.id.lnTrial).setBackgroundResource(R.drawable.ct_btn_preminum_2)
            check = true
        } else if (v != null && v.id == R.id.lnTrial) {
            findViewById<AppCompatImageView>(R.id.rad1).setImageResource(R.drawable.ic_radio_off)
            findViewById<LinearLayout>(R.id.lnBuyNow).setBackgroundResource(R.drawable.ct_btn_preminum_2)
            findViewById<AppCompatImageView>(R.id.rad2).setImageResource(R.drawable.ic_radio_on)
            findViewById<LinearLayout>(R.id.lnTrial).setBackgroundResource(R.drawable.ct_btn_preminum)
            check = false

        } else if (v != null && v.id == R.id.btnTry) {
            // The chosen label is stored before the purchase starts, so onResume can tell a yearly
            // purchase from a trial once PAY changes.
            if (check) {
                MyPreferenceHelper.setString(this@IntroActivity, MyPreferenceHelper.checkClickPay, "sub_1_buy")
                ConstantsAds.buySubscription(this@IntroActivity, mHelper!!, FbConfigs.getInstance().config.getString("key_year"))
            } else {
                MyPreferenceHelper.setString(this@IntroActivity, MyPreferenceHelper.checkClickPay, "sub_1_try")
                ConstantsAds.buySubscription(this@IntroActivity, mHelper!!, FbConfigs.getInstance().config.getString("key_trial"))
            }

        } else if (v != null && v.id == R.id.imgCancel) {
            // If click3Days is false, it is set true and ThreeDayActivity opens, and this screen
            // stays underneath. The next cancel finds it true, clears it and finishes.
            // onBackPressed repeats this exact toggle.
            if (MyPreferenceHelper.getBooleanValue(MyPreferenceHelper.click3Days, this@IntroActivity)) {

                MyPreferenceHelper.putBooleanValue(MyPreferenceHelper.click3Days, false, this@IntroActivity)
                finish()
            } else {
                MyPreferenceHelper.putBooleanValue(MyPreferenceHelper.click3Days, true, this@IntroActivity)
                startActivity(Intent(this@IntroActivity, ThreeDayActivity::class.java))
            }
        }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_intro)


        // Keep the close button hidden for the first three seconds
        object : CountDownTimer(3000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                findViewById<AppCompatImageView>(R.id.imgCancel).visibility = View.INVISIBLE
            }

            override fun onFinish() {
                findViewById<AppCompatImageView>(R.id.imgCancel).visibility = View.VISIBLE
            }
        }.start()


        mHelper = IabHelper(this, ConstantsAds.base64EncodedPublicKey)

        // When initSubscription returns true the screen closes. finish() does not end onCreate, so
        // the listeners below are still attached.
        if (ConstantsAds.initSubscription(this, mHelper!!)) {
            finish()
        }

        findViewById<LinearLayout>(R.id.lnBuyNow).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.imgCancel).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.lnTrial).setOnClickListener(this)

        findViewById<TextView>(R.id.btnTry).setOnClickListener(this)


    }

    /**
     * The helper sees every result first, and only results it does not handle reach super. With no
     * helper, the method returns without calling super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (mHelper == null) return
        if (!mHelper!!.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        if (MyPreferenceHelper.getBooleanValue(MyPreferenceHelper.click3Days, this@IntroActivity)) {

            MyPreferenceHelper.putBooleanValue(MyPreferenceHelper.click3Days, false, this@IntroActivity)
            finish()
        } else {
            MyPreferenceHelper.putBooleanValue(MyPreferenceHelper.click3Days, true, this@IntroActivity)
            startActivity(Intent(this@IntroActivity, ThreeDayActivity::class.java))
        }
    }

    /**
     * This also runs on the first display, so a PAY value that is already set and not a failure
     * closes the screen immediately. A null PAY leaves everything as it is.
     */
    override fun onResume() {
        super.onResume()
        val checkClickPay = MyPreferenceHelper.getString(MyPreferenceHelper.checkClickPay, this@IntroActivity)
        // A PAY ending in NO_PAYMENT counts as a failed purchase. ThreeDayActivity opens at most
        // once, guarded by click3Days.
        if (MyPreferenceHelper.getString(MyPreferenceHelper.PAY, this@IntroActivity) != null && MyPreferenceHelper.getString(MyPreferenceHelper.PAY, this@IntroActivity).endsWith(ConstantsAds.NO_PAYMENT)) {
            if (checkClickPay == "sub_1_buy") {
                ConstantsAds.putEvent("sub1_1_buyfail", this@IntroActivity)
                if (!MyPreferenceHelper.getBooleanValue(MyPreferenceHelper.click3Days, this@IntroActivity)) {
                    MyPreferenceHelper.putBooleanValue(MyPreferenceHelper.click3Days, true, this@IntroActivity)
                    startActivity(Intent(this@IntroActivity, ThreeDayActivity::class.java))
                }
            } else if (checkClickPay == "sub_1_try") {
                ConstantsAds.putEvent("sub1_1_buyfail", this@IntroActivity)
                if (!MyPreferenceHelper.getBooleanValue(MyPreferenceHelper.click3Days, this@IntroActivity)) {
                    MyPreferenceHelper.putBooleanValue(MyPreferenceHelper.click3Days, true, this@IntroActivity)
                    startActivity(Intent(this@IntroActivity, ThreeDayActivity::class.java))
                }
            }

        } else if (MyPreferenceHelper.getString(MyPreferenceHelper.PAY, this@IntroActivity) != null) {
            if (checkClickPay == "sub_1_buy") {
                MyPreferenceHelper.setString(this@IntroActivity, MyPreferenceHelper.PAY, ConstantsAds.ALREADY_PAYMENT)
                ConstantsAds.putEvent("sub1_1_buysuccess", this@IntroActivity)
            } else if (checkClickPay == "sub_1_try") {
                MyPreferenceHelper.setString(this@IntroActivity, MyPreferenceHelper.PAY, ConstantsAds.TRIAL_PAYMENT)
                ConstantsAds.putEvent("sub1_1_trysuccess", this@IntroActivity)
            }
            // Runs for every successful PAY, even when checkClickPay matches neither label, in
            // which case PAY keeps its current value.
            finish()
        }
    }

    /**
     * Runs whatever the purchase outcome, so notifiFirst is cleared and mainSub set to "Sub" on
     * every exit.
     */
    override fun onDestroy() {
        super.onDestroy()
        MyPreferenceHelper.putBooleanValue(MyPreferenceHelper.notifiFirst, false, this@IntroActivity)
        MyPreferenceHelper.setString(this@IntroActivity, MyPreferenceHelper.mainSub, "Sub")
    }
}
