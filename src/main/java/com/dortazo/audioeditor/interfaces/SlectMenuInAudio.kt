/*
 * Two callbacks with no arguments, one per editor; neither passes the audio.
 */
package com.dortazo.audioeditor.interfaces

/**
 * Opens an editor for the audio chosen in the list.
 */
interface SlectMenuInAudio {
    fun selectTrim()
    fun selectCut()
}
