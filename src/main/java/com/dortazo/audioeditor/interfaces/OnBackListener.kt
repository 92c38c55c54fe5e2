/*
 * A single callback that is invoked when a back action is handled.
 */
package com.dortazo.audioeditor.interfaces

interface OnBackListener {
    fun onBack()
}
