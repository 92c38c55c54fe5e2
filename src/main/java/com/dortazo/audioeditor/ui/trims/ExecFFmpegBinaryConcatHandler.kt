/*
 * Receives the result of an FFmpeg concat run over two intermediate audio files. Failure shows a
 * fail toast and hides the loading indicator. Success deletes both inputs, asks the media scanner
 * to index the output, and when the scan reports back, pops the back stack to the list screen and
 * posts a saved toast. onFinish hides the loading indicator as well.
 */
package com.dortazo.audioeditor.ui.trims

import android.media.MediaScannerConnection
import android.util.Log
import android.widget.Toast
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler
import com.dortazo.audioeditor.R
import com.dortazo.audioeditor.ui.list.ListAudioFragment
import java.io.File

class ExecFFmpegBinaryConcatHandler(
    private val handler: TrimFragment.TrimHandler,
    private val path1: String,
    private val path2: String,
    private val output: String
) : ExecuteBinaryResponseHandler() {
    override fun onFailure(s: String) {
        Toast.makeText(
            handler.fragment.context,
            handler.fragment.getString(R.string.fail),
            Toast.LENGTH_LONG
        )
            .show()
        handler.fragment.hideLoading()
    }

    override fun onSuccess(s: String) {
        val file1 = File(path1)
        // Inputs are removed only after a successful concat, and each only if it still exists, so
        // a missing file is skipped.
        if (file1.exists()) file1.delete()
        val file2 = File(path2)
        if (file2.exists()) file2.delete()
        // The scan reports on a thread of its own, maybe after the fragment has detached, so the
        // toast takes this context and goes to the main thread.
        val context = handler.fragment.requireContext()
        MediaScannerConnection.scanFile(
            context,
            arrayOf(output),
            null
        ) { path, uri ->
            val mFragmentManager = handler.fragment.fragmentManager
            if (mFragmentManager != null) {
                // Flag 0 pops every entry above the one named after ListAudioFragment but keeps
                // that entry itself.
                mFragmentManager.popBackStack(
                    ListAudioFragment::class.java.simpleName,
                    0
                )
            }
            handler.fragment.mHandler!!.post {
                Toast.makeText(context, context.getString(R.string.save), Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onProgress(s: String) {
        Log.d("AMBE12030303", s)
    }

    override fun onStart() {

    }

    override fun onFinish() {
        handler.fragment.hideLoading()
    }
}
