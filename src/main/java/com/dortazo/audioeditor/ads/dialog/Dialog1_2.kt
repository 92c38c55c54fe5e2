/*
 * Shows a non-cancelable offer with one try button and reports the user's choice. The button
 * stores "sub1_2_try" in preferences, logs it and passes it to the listener, while Back logs and
 * passes "sub1_2_free". setClick must be called before the dialog is used, because both paths
 * dereference the listener with !! and throw if it is null.
 */
package com.dortazo.audioeditor.ads.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageButton
import com.google.firebase.analytics.FirebaseAnalytics
import com.dortazo.audioeditor.R
import com.dortazo.audioeditor.ads.interfaces.IClickDialog
import com.dortazo.audioeditor.ads.util.ConstantsAds
import com.dortazo.audioeditor.ads.util.MyPreferenceHelper

class Dialog1_2(context: Context) : Dialog(context, R.style.DialogCustomTheme), View.OnClickListener{
    private var iClickDialog: IClickDialog? = null
    private var firebaseAnalytics: FirebaseAnalytics? = null
    var time = MyPreferenceHelper.getLongValue(MyPreferenceHelper.time, getContext())

    override fun onClick(v: View?) {
            when (v?.id) {
                R.id.btnTry ->  {
                    MyPreferenceHelper.setString(context, MyPreferenceHelper.checkClickPay, "sub1_2_try")
                    ConstantsAds.putEvent("sub1_2_try", context)
                    iClickDialog!!.onclickString("sub1_2_try")
                    this.dismiss()
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, which Android otherwise rejects with an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = layoutInflater
        setCancelable(false)
        val view = inflater.inflate(R.layout.dialog1_2, null, false)
        setContentView(view)
        firebaseAnalytics = FirebaseAnalytics.getInstance(context)

        val btnTry = findViewById<ImageButton>(R.id.btnTry)
        btnTry.setOnClickListener(this)
    }

    fun setClick(iClickDialog: IClickDialog) {
        this.iClickDialog = iClickDialog
    }

    /**
     * Because of setCancelable(false), the inherited handler does not cancel, so the explicit
     * dismiss is what closes the dialog; no preference is written on this path.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        ConstantsAds.putEvent("sub1_2_free", context)
        iClickDialog!!.onclickString("sub1_2_free")
        this.dismiss()
    }
}
