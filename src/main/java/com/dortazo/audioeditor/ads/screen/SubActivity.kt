/*
 * Shows a single VIP subscription offer with a countdown clock. The buy button saves the
 * "sub_vip_buy" label, logs an event and starts a purchase with the trial key through the
 * IabHelper. Cancel and back set checkReminder and go to MainActivity. onResume reads PAY: any
 * non-null value other than exactly "NO_PAYMENT" is rewritten to "PAY" and sends the user home.
 */
package com.dortazo.audioeditor.ads.screen

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v7.app.AppCompatActivity
import android.view.View

import com.dortazo.audioeditor.MainActivity
import com.dortazo.audioeditor.R
import com.dortazo.audioeditor.ads.FbConfigs
import com.dortazo.audioeditor.ads.util.ConstantsAds
import com.dortazo.audioeditor.ads.util.IabHelper
import com.dortazo.audioeditor.ads.util.MyPreferenceHelper

import kotlinx.android.synthetic.main.activity_sub_vip.*

class SubActivity : AppCompatActivity(){
    // 86,400,000 ms is 24 hours. This is where the countdown starts, and it drops by 1000 on each
    // tick.
    var time = 86400000
    private var mBillingHelper: IabHelper? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sub_vip)
        mBillingHelper = IabHelper(this, ConstantsAds.base64EncodedPublicKey)
        if (ConstantsAds.initSubscription(this, mBillingHelper!!)) {
            finish()
        }
        btnBuy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                MyPreferenceHelper.setString(this@SubActivity, MyPreferenceHelper.checkClickPay,"sub_vip_buy")
                ConstantsAds.putEvent("sub_vip_buy", this@SubActivity)
                ConstantsAds.buySubscription(this@SubActivity,mBillingHelper!!,FbConfigs.getInstance().config.getString("key_trial"))
            }
        })
        imgCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ConstantsAds.putEvent("sub_vip_free", this@SubActivity)
                launchHomeScreen()
            }
        })
        // The display is driven by the time field rather than millisUntilFinished. The first tick
        // shows 86,400,000, which reads 24:00:00, and the next shows 23:59:59.
        object : CountDownTimer(time.toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                showTime(time.toLong())
                time -= 1000
            }

            override fun onFinish() {

            }
        }.start()
    }

    // Splits milliseconds into hours, minutes and seconds by integer division and pads each value
    // below 10 with a leading zero. For example, 3,725,000 ms gives 1 h, with 125,000 left giving
    // 2 min, with 5,000 left giving 5 s, so the clock reads 01:02:05.
    private fun showTime(count: Long) {
        val hour: Long = count / (60 * 60 * 1000)
        val minute: Long = (count - hour * 60 * 60 * 1000) / (60 * 1000)
        val second: Long = (count - hour * 60 * 60 * 1000 - minute * 60 * 1000) / 1000
        if (hour < 10) {
            txtHour.text = "0$hour"
        } else {
            txtHour.text = "$hour"
        }
        if (minute < 10) {
            txtMinute.text = "0$minute"
        } else {
            txtMinute.text = "$minute"
        }
        if (second < 10) {
            txtSecond.text = "0$second"
        } else {
            txtSecond.text = "$second"
        }
    }



    // Marks checkReminder before moving to MainActivity; onBackPressed repeats these same three
    // steps inline.
    private fun launchHomeScreen() {
        MyPreferenceHelper.putBooleanValue(MyPreferenceHelper.checkReminder, true, this)
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun onBackPressed() {
        MyPreferenceHelper.putBooleanValue(MyPreferenceHelper.checkReminder, true, this)
        startActivity(Intent(this@SubActivity, MainActivity::class.java))
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        MyPreferenceHelper.putBooleanValue(MyPreferenceHelper.notifiFirst, false, this@SubActivity)
    }

    // This is an exact match on the literal "NO_PAYMENT", not a suffix test. Writing that value
    // back leaves PAY unchanged, and this also runs on the first display.
    override fun onResume() {
        super.onResume()
        val check=MyPreferenceHelper.getString(MyPreferenceHelper.PAY,this@SubActivity)
        // This if has no braces, so the whole if/else below is its body, and a null PAY does
        // nothing.
        if (check!=null)
        if (check=="NO_PAYMENT"){
            MyPreferenceHelper.setString(this@SubActivity, MyPreferenceHelper.PAY, "NO_PAYMENT")
        }else{
            MyPreferenceHelper.setString(this@SubActivity, MyPreferenceHelper.PAY, "PAY")
            ConstantsAds.putEvent("sub_vip_buysuccess", this@SubActivity)
            launchHomeScreen()

        }


    }

    // Billing results go to the helper first; super is called only for results it does not handle.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (mBillingHelper == null) return
        if (!mBillingHelper!!.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }


}
