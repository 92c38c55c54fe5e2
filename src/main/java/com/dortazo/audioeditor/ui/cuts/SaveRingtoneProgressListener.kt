/*
 * Stateless progress listener that ignores the fraction and returns true for every report.
 */
package com.dortazo.audioeditor.ui.cuts

import com.dortazo.audioeditor.audiofiles.CheapSoundFile

internal object SaveRingtoneProgressListener : CheapSoundFile.ProgressListener {
    override fun reportProgress(fractionComplete: Double): Boolean {
        return true
    }
}
