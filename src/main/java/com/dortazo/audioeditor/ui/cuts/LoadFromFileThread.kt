/*
 * Background thread that decodes the fragment's file into mSoundFile and reports progress to the
 * given listener. It then dismisses the progress dialog and either hands off to
 * finishOpeningSoundFile or finishes the host activity.
 */
package com.dortazo.audioeditor.ui.cuts

import com.dortazo.audioeditor.audiofiles.CheapSoundFile

internal class LoadFromFileThread(private val fragment: CutFragment, private val listener: CheapSoundFile.ProgressListener) : Thread() {
    override fun run() {
        try {
            fragment.mSoundFile = CheapSoundFile.create(fragment.mFile!!.absolutePath, listener)
            // A null result stops here, neither opening the editor nor finishing the activity.
            if (fragment.mSoundFile == null) {
                fragment.mProgressDialog!!.dismiss()
                return
            }
        } catch (e: Exception) {
            fragment.mProgressDialog!!.dismiss()
            e.printStackTrace()
            return
        }

        fragment.mProgressDialog!!.dismiss()
        // When mLoadingKeepGoing is false, the host activity is finished instead of the editor
        // being opened.
        if (fragment.mLoadingKeepGoing) {
            // Posted through mHandler, so finishOpeningSoundFile runs on that handler's thread
            // rather than on this worker thread.
            fragment.mHandler!!.post { fragment.finishOpeningSoundFile() }
        } else {
            fragment.activity?.finish()
        }
    }

}
