/*
 * Runnable that starts VipActivity, using the cut handler's fragment both for the intent's context
 * and to launch it.
 */
package com.dortazo.audioeditor.ui.cuts

import android.content.Intent

import com.dortazo.audioeditor.ads.screen.VipActivity

internal class SaveAudioVipRunnable(private val handler: CutFragment.CutHandler) : Runnable {
    override fun run() {
        val intent = Intent(handler.fragment.context, VipActivity::class.java)
        handler.fragment.startActivity(intent)
    }
}
