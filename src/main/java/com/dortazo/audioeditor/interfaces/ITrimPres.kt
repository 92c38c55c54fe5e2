/*
 * Callbacks that report a trim job's start, success, finish and failure.
 */
package com.dortazo.audioeditor.interfaces

interface ITrimPres {
    fun trimAudioStart()
    fun trimAudioSuccess(path: String, name: String, duration: String)
    fun trimAudioFinish()
    fun trimAudioFail(mess: String)
}
