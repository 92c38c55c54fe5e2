/*
 * View callbacks for the trim's start, result, failure and finish.
 */
package com.dortazo.audioeditor.interfaces

interface ITrimView {
    fun onBtnOkTrimAudio(path: String, name: String, duration: String)
    fun onTrimAudioFail(mess: String)
    fun onTrimAudioFinish()
    fun onTrimAudioStart()
}
