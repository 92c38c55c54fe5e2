/*
 * Callbacks for the two buttons of a simple dialog: cancel and agree.
 */
package com.dortazo.audioeditor.interfaces

interface OnSimpleDialogListener {
    fun onCancel()
    fun onAgree()
}
