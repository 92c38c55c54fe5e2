/*
 * Accepts the four FFmpeg library load callbacks, start, success, failure and finish, and ignores
 * each one.
 */
package com.dortazo.audioeditor.ui.trims

import com.github.hiteshsondhi88.libffmpeg.FFmpegLoadBinaryResponseHandler

class LoadFFmpegLibraryHandler : FFmpegLoadBinaryResponseHandler {
    override fun onFailure() {

    }

    override fun onSuccess() {

    }

    override fun onStart() {

    }

    override fun onFinish() {

    }
}
