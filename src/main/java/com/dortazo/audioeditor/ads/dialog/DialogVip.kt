/*
 * Shows a non-cancelable VIP offer with one button. Pressing it stores "sub1_2_try" under
 * checkClickPay and reports the same string as Dialog1_2's try button, while the logged event is
 * "sub_Vip_become_vip". Back logs "back_become_vip" but reports "sub1_2_free". The listener
 * therefore sees the same strings as from Dialog1_2, and only the logged events differ. setClick
 * must be called first, because the listener is used with !!.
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

class DialogVip(context: Context) : Dialog(context, R.style.DialogCustomTheme), View.OnClickListener{
    private var iClickDialog: IClickDialog? = null
    private var firebaseAnalytics: FirebaseAnalytics? = null
    var time = MyPreferenceHelper.getLongValue(MyPreferenceHelper.time, getContext())

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnBecome ->  {
                MyPreferenceHelper.setString(context, MyPreferenceHelper.checkClickPay, "sub1_2_try")
                ConstantsAds.putEvent("sub_Vip_become_vip", context)
                iClickDialog!!.onclickString("sub1_2_try")
                this.dismiss()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Has to precede setContentView, or the window rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = layoutInflater
        setCancelable(false)
        val view = inflater.inflate(R.layout.dialog_vip, null, false)
        setContentView(view)
        firebaseAnalytics = FirebaseAnalytics.getInstance(context)

        val btnBecomeVip = findViewById<ImageButton>(R.id.btnBecome)
        btnBecomeVip.setOnClickListener(this)
    }

    fun setClick(iClickDialog: IClickDialog) {
        this.iClickDialog = iClickDialog
    }

    override fun onBackPressed() {
        // With cancelling disabled, the inherited call leaves the dialog open; the dismiss below
        // closes it, and nothing is written to preferences.
        super.onBackPressed()
        ConstantsAds.putEvent("back_become_vip", context)
        iClickDialog!!.onclickString("sub1_2_free")
        this.dismiss()
    }
}
