/*
 * Handles the first FFmpeg step of a save: onStart shows the loading indicator, failure toasts and
 * hides it, and success hands both paths and the title to concatAudio, leaving the indicator up
 * for that next step.
 */
package com.dortazo.audioeditor.ui.trims

import android.util.Log
import android.widget.Toast
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler
import com.dortazo.audioeditor.R

class ExecFFmpegBinaryHandler(private val handler: TrimFragment.TrimHandler, private val path1: String, private val path2: String, private val title: CharSequence) : ExecuteBinaryResponseHandler() {
    override fun onFailure(s: String) {
        Toast.makeText(handler.fragment.context, handler.fragment.getString(R.string.fail), Toast.LENGTH_LONG).show()
        handler.fragment.hideLoading()
    }

    override fun onSuccess(s: String) {
        handler.concatAudio(path1, path2, title)
    }

    override fun onProgress(s: String) {
        Log.d("AMBE12030303", s)
    }

    override fun onStart() {
        handler.fragment.showLoading()
    }

    override fun onFinish() {

    }
}
