/*
 * Validates the save dialog's name the same three ways as renaming, empty, forbidden character,
 * then existing name, each with its own toast and the dialog kept open, and then saves a trimmed
 * range with saveRingtone2.
 */
package com.dortazo.audioeditor.ui.trims

import android.widget.Toast
import com.dortazo.audioeditor.R
import com.dortazo.audioeditor.helpers.CommonUtils
import com.dortazo.audioeditor.interfaces.OnSimpleDialogListener
import com.dortazo.audioeditor.ui.dialogs.SaveDialog
import java.util.regex.Pattern

class SaveTrimmedListener(
    private val handler: TrimFragment.TrimHandler,
    private val saveDialog: SaveDialog,
    private val startTrimTimeLeft: Double,
    private val endTrimTimeLeft: Double,
    private val startTrimTimeRight: Double,
    private val endTrimTimeRight: Double
) : OnSimpleDialogListener {
    override fun onCancel() {
        saveDialog.dismiss()
    }

    override fun onAgree() {
        val newName = saveDialog.getNewName().trim()
        // The class lists single characters, so find() rejects a name containing any one of them
        // anywhere; for example "my-song" fails on the hyphen.
        val invalidFileName = Pattern.compile("[$&+,:;=\\\\?@#|/'<>^*()%!-]")
        if (newName == "") {
            Toast.makeText(handler.fragment.context, handler.fragment.getString(R.string.please_enter), Toast.LENGTH_SHORT).show()
        } else if (invalidFileName.matcher(newName).find()) {
            Toast.makeText(handler.fragment.context, handler.fragment.getString(R.string.do_not_rename), Toast.LENGTH_SHORT).show()
        } else if (CommonUtils.checkFileNameExists(
                newName,
                handler.fragment.context!!
            )
        ) {
            Toast.makeText(
                handler.fragment.context,
                handler.fragment.getString(R.string.file_name), Toast.LENGTH_SHORT
            ).show()
        } else {
            // A left range of zero length, for example start and end both 2.0, counts as unset, so
            // the right range is saved; otherwise the left range is saved.
            if (startTrimTimeLeft == endTrimTimeLeft) {
                handler.saveRingtone2(newName, startTrimTimeRight, endTrimTimeRight)
            } else {
                handler.saveRingtone2(newName, startTrimTimeLeft, endTrimTimeLeft)
            }
            saveDialog.dismiss()
        }
    }
}
