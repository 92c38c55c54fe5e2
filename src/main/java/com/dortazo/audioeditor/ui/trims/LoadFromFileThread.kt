/*
 * Parses the fragment's mFile into mSoundFile on a background thread, feeding progress to the
 * listener. The progress dialog is dismissed on every exit path, and a null result or an exception
 * stops the work there.
 */
package com.dortazo.audioeditor.ui.trims

import com.dortazo.audioeditor.audiofiles.CheapSoundFile

class LoadFromFileThread(private val trimFragment: TrimFragment, private val listener: CheapSoundFile.ProgressListener) :
    Thread() {

    override fun run() {
        try {
            trimFragment.mSoundFile =
                CheapSoundFile.create(trimFragment.mFile!!.absolutePath, listener)
            if (trimFragment.mSoundFile == null) {
                trimFragment.mProgressDialog!!.dismiss()
                return
            }
        } catch (e: Exception) {
            trimFragment.mProgressDialog!!.dismiss()
            e.printStackTrace()
            return
        }
        trimFragment.mProgressDialog!!.dismiss()
        // If mLoadingKeepGoing is still set, the fragment finishes opening the file; if it was
        // cleared, the hosting activity, when attached, is finished instead.
        if (trimFragment.mLoadingKeepGoing) {
            // Finish opening the sound file through the fragment's handler
            trimFragment.mHandler!!.post { trimFragment.finishOpeningSoundFile() }
        } else {
            trimFragment.activity?.finish()
        }
    }
}
