/*
 * Picks the pause icon while the audio object is playing and the play icon otherwise, loading
 * either drawable from the given context.
 */
package com.dortazo.audioeditor.ui.list

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.app.ActivityCompat
import com.dortazo.audioeditor.R
import com.dortazo.audioeditor.ui.list.models.AudioObject

object ListAudioUtils {
    @JvmStatic
    fun parseScrImage(audioObject: AudioObject, context: Context): Drawable? {
        return if (audioObject.playing) ActivityCompat.getDrawable(
            context,
            R.drawable.ic_pause
        ) else ActivityCompat.getDrawable(context, R.drawable.ic_play)
    }
}
