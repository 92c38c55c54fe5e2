/*
 * Handles the save dialog: cancel closes it, and agree checks the trimmed name. An empty name, a
 * forbidden character or an existing file name each show a short toast and leave the dialog open
 * so the name can be edited. A valid name starts the save, closes the dialog and shows a long save
 * toast.
 */
package com.dortazo.audioeditor.ui.cuts

import android.widget.Toast

import com.dortazo.audioeditor.R
import com.dortazo.audioeditor.helpers.CommonUtils
import com.dortazo.audioeditor.interfaces.OnSimpleDialogListener
import com.dortazo.audioeditor.ui.dialogs.SaveDialog

import java.util.regex.Pattern

internal class SaveSuccessListener(private val handler: CutFragment.CutHandler, private val saveDialog: SaveDialog) : OnSimpleDialogListener {
    override fun onCancel() {
        saveDialog.dismiss()
    }

    override fun onAgree() {
        var myRingName = saveDialog.getNewName()
        myRingName = myRingName.trim()

        // find() rejects the name if any listed character appears anywhere in it, e.g. "song!" or
        // "a-b"; the hyphen at the end of the class is a literal character.
        val invalidFileName = Pattern.compile("[$&+,:;=\\\\?@#|/'<>^*()%!-]")
        if ("" == myRingName) {
            Toast.makeText(handler.fragment.context, handler.fragment.getString(R.string.please_enter), Toast.LENGTH_SHORT).show()
        } else if (invalidFileName.matcher(myRingName).find()) {
            Toast.makeText(handler.fragment.context,handler.fragment.getString(R.string.do_not_rename), Toast.LENGTH_SHORT).show()
        } else if (CommonUtils.checkFileNameExists(myRingName, handler.fragment.context!!)) {
            Toast.makeText(handler.fragment.context,handler.fragment.getString(R.string.file_name), Toast.LENGTH_SHORT).show()
        } else {
            // The checks run in order, so saving starts only for a non-empty, character-clean,
            // unused name, e.g. "  mix  " trimmed to "mix".
            handler.saveRingtone(myRingName)
            saveDialog.dismiss()
            Toast.makeText(handler.fragment.requireContext(), handler.fragment.getString(R.string.save), Toast.LENGTH_LONG).show()
        }
    }

}
