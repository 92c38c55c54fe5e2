/*
 * Answers the clear dialog: cancel only closes it, while agreeing resets the selection to span the
 * whole range, 0 to mMaxPos, redraws the display and then closes the dialog.
 */
package com.dortazo.audioeditor.ui.trims

import com.dortazo.audioeditor.interfaces.OnSimpleDialogListener
import com.dortazo.audioeditor.ui.dialogs.ClearDialog

class ClearPositionTrimListener(
    private val handler: TrimFragment.TrimHandler,
    private val clearDialog: ClearDialog
) : OnSimpleDialogListener {
    override fun onCancel() {
        clearDialog.dismiss()
    }

    override fun onAgree() {
        handler.fragment.mEndPos = handler.fragment.mMaxPos
        handler.fragment.mStartPos = 0

        handler.fragment.updateDisplay()
        clearDialog.dismiss()
    }
}
