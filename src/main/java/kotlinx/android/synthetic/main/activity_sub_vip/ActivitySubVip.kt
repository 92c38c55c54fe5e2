/*
 * Extension properties on any Activity. Each access calls findViewById again, and because the
 * declared types are non-null, reading one whose id is missing from the current layout throws.
 */
package kotlinx.android.synthetic.main.activity_sub_vip

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.dortazo.audioeditor.R

/**
 * The views of layout activity_sub_vip that SubActivity uses, looked up by id (no synthetic plugin here).
 */
val Activity.btnBuy: View get() = findViewById<View>(R.id.btnBuy)
val Activity.imgCancel: View get() = findViewById<View>(R.id.imgCancel)
val Activity.txtHour: TextView get() = findViewById<TextView>(R.id.txtHour)
val Activity.txtMinute: TextView get() = findViewById<TextView>(R.id.txtMinute)
val Activity.txtSecond: TextView get() = findViewById<TextView>(R.id.txtSecond)
