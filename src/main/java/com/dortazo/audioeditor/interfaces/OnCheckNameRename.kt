/*
 * Two callbacks end a rename: cancel, or agree with what is needed to rename that list entry.
 */
package com.dortazo.audioeditor.interfaces

/**
 * RenameDialog result: the trimmed new name, the audio's current path and its list index.
 */
interface OnCheckNameRename {
    fun onCancel()
    fun onAgree(newName: String, oldPath: String?, index: Int)
}
