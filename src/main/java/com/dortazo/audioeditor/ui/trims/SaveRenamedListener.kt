/*
 * Validates the name typed into the save dialog before saving a renamed copy. Checks run in order,
 * and each failure shows its own short toast and leaves the dialog open: empty after trimming, any
 * forbidden character, then a name CommonUtils reports as taken. Only a name passing all three
 * goes to saveRingtone with the source file's folder and path, and only then does the dialog
 * close.
 */
package com.dortazo.audioeditor.ui.trims

import android.widget.Toast
import com.dortazo.audioeditor.R
import com.dortazo.audioeditor.helpers.CommonUtils
import com.dortazo.audioeditor.interfaces.OnSimpleDialogListener
import com.dortazo.audioeditor.ui.dialogs.SaveDialog
import java.util.regex.Pattern

class SaveRenamedListener(
    private val handler: TrimFragment.TrimHandler,
    private val saveDialog: SaveDialog
) : OnSimpleDialogListener {

    override fun onCancel() {
        saveDialog.dismiss()
    }

    override fun onAgree() {
        val newName = saveDialog.getNewName().trim()
        val invalidFileName = Pattern.compile("[$&+,:;=\\\\?@#|/'<>^*()%!-]")
        if (newName == "") {
            Toast.makeText(handler.fragment.context, handler.fragment.getString(R.string.please_enter), Toast.LENGTH_SHORT).show()
        } else if (invalidFileName.matcher(newName).find()) {
            Toast.makeText(handler.fragment.context, handler.fragment.getString(R.string.do_not_rename), Toast.LENGTH_SHORT).show()
        } else if (CommonUtils.checkFileNameExists(newName, handler.fragment.context!!)) {
            Toast.makeText(handler.fragment.context, handler.fragment.getString(R.string.file_name), Toast.LENGTH_SHORT).show()
        } else {
            handler.saveRingtone(newName, handler.fragment.mFile?.parent, handler.fragment.mFile?.absolutePath)
            saveDialog.dismiss()
        }
    }
}
