/*
 * Background thread that writes the selected frame range of the fragment's loaded sound to
 * outPath, parses the written file again and asks the media scanner to index it. It then dismisses
 * the progress dialog. On any exception it dismisses the dialog and posts a failure toast.
 */
package com.dortazo.audioeditor.ui.cuts

import android.media.MediaScannerConnection
import android.widget.Toast
import com.dortazo.audioeditor.R

import com.dortazo.audioeditor.audiofiles.CheapSoundFile
import com.dortazo.audioeditor.ui.list.ListAudioFragment

import java.io.File

internal class SaveRingtoneThread(private val handler: CutFragment.CutHandler, private val outPath: String,
                                  private val startFrame: Int, private val endFrame: Int) : Thread() {
    override fun run() {
        val outFile = File(outPath)
        try {
            // The third argument is a frame count, not an end frame: startFrame 100 and endFrame
            // 250 write 150 frames.
            handler.fragment.mSoundFile!!.WriteFile(outFile, startFrame, endFrame - startFrame)

            // The returned object is discarded; an exception while parsing the new file falls into
            // the catch below.
            CheapSoundFile.create(outPath, SaveRingtoneProgressListener)

            // once the new file is indexed, go back to the audio list
            MediaScannerConnection.scanFile(handler.fragment.context,
                    arrayOf(outPath), null
            ) { _, _ ->
                val fm = handler.fragment.fragmentManager
                // Flag 0 pops the entries above the ListAudioFragment entry and leaves that entry
                // on top; nothing happens when the fragment manager is null.
                fm?.popBackStack(ListAudioFragment::class.java.simpleName, 0)
            }
        } catch (e: Exception) {
            // The save toast has already been shown, so the failure is reported after it.
            e.printStackTrace()
            handler.fragment.mProgressDialog!!.dismiss()
            // With no context, no toast is posted, though the dialog has already been dismissed.
            val context = handler.fragment.context ?: return
            handler.fragment.mHandler!!.post {
                Toast.makeText(context, context.getString(R.string.fail), Toast.LENGTH_LONG).show()
            }
            return
        }

        // Runs right after the scan is requested, without waiting for the scan callback.
        handler.fragment.mProgressDialog!!.dismiss()
    }

}
