package com.dortazo.audioeditor.ui.trims

import android.media.MediaScannerConnection
import android.widget.Toast
import com.dortazo.audioeditor.R
import com.dortazo.audioeditor.audiofiles.CheapSoundFile
import com.dortazo.audioeditor.ui.list.ListAudioFragment
import java.io.File

/**
 * Writes frames startFrame up to endFrame of the loaded sound to outPath, then rescans the file
 * and returns to the list.
 */
class SaveRingtoneThread(
    private val handler: TrimFragment.TrimHandler,
    private val outPath: String,
    private val startFrame: Int,
    private val endFrame: Int
) : Thread() {

    override fun run() {
        // Toasts go to the main thread through the fragment's handler: neither this thread nor the
        // scanner's has a looper.
        val context = handler.fragment.requireContext()
        val main = handler.fragment.mHandler!!
        // Write the new file
        val outFile = File(outPath)
        try {
            // The third argument is a frame count: frames 100 to 250 write 150 frames.
            handler.fragment.mSoundFile!!.WriteFile(
                outFile,
                startFrame,
                endFrame - startFrame
            )

            // Try to load the new file to make sure it worked
            val listener: CheapSoundFile.ProgressListener =
                object : CheapSoundFile.ProgressListener {
                    override fun reportProgress(fractionComplete: Double): Boolean {
                        return true
                    }
                }
            // Reading the file back turns a bad write into an exception, which is handled below.
            CheapSoundFile.create(outPath, listener)
        } catch (e: Exception) {
            // Any write or read-back error closes the progress dialog and is reported; no scan or
            // navigation follows.
            e.printStackTrace()
            handler.fragment.mProgressDialog!!.dismiss()
            main.post { Toast.makeText(context, context.getString(R.string.fail), Toast.LENGTH_LONG).show() }
            return
        }
        handler.fragment.mProgressDialog!!.dismiss()
        MediaScannerConnection.scanFile(
            context,
            arrayOf(outPath),
            null
        ) { path, uri ->
            val mFragmentManager = handler.fragment.fragmentManager
            if (mFragmentManager != null) {
                mFragmentManager.popBackStack(
                    ListAudioFragment::class.java.simpleName,
                    0
                )
            }
            main.post { Toast.makeText(context, context.getString(R.string.save), Toast.LENGTH_LONG).show() }
        }
    }
}
