/*
 * One callback with no arguments and no result; the implementer decides how to ask.
 */
package com.dortazo.audioeditor.interfaces

/**
 * Asks the host to request the write-settings permission.
 */
interface IPermission {
    fun wirteSettingPer()
}
