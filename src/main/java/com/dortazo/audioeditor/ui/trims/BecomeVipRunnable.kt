/*
 * When run, opens VipActivity from the trim fragment held by the given handler, using that
 * fragment's context for the intent.
 */
package com.dortazo.audioeditor.ui.trims

import android.content.Intent
import com.dortazo.audioeditor.ads.screen.VipActivity

class BecomeVipRunnable(private val handler: TrimFragment.TrimHandler) : Runnable {
    override fun run() {
        handler.fragment.startActivity(
            Intent(
                handler.fragment.context,
                VipActivity::class.java
            )
        )
    }
}
