/*
 * Dialog listener that resets the cut selection to the whole file on agree, or only closes the
 * clear dialog on cancel.
 */
package com.dortazo.audioeditor.ui.cuts

import com.dortazo.audioeditor.interfaces.OnSimpleDialogListener
import com.dortazo.audioeditor.ui.dialogs.ClearDialog

internal class ClearPositionCutListener(private val handler: CutFragment.CutHandler, private val clearDialog: ClearDialog) : OnSimpleDialogListener {
    override fun onCancel() {
        clearDialog.dismiss()
    }

    override fun onAgree() {
        // The selection becomes 0..mMaxPos, e.g. a 2500..4000 span with a max of 10000 becomes
        // 0..10000; updateDisplay redraws it before the dialog closes.
        handler.fragment.mEndPos = handler.fragment.mMaxPos
        handler.fragment.mStartPos = 0
        handler.fragment.updateDisplay()
        clearDialog.dismiss()
    }

}
