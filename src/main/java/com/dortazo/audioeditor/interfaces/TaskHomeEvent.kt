/*
 * A single callback; path is nullable, so implementers must handle a missing path.
 */
package com.dortazo.audioeditor.interfaces

import com.dortazo.audioeditor.helpers.TypeRingtoneSet

/**
 * Sets the audio at path as the system sound of the given type.
 */
interface TaskHomeEvent {
    fun setRingtone(type: TypeRingtoneSet, path: String?)
}
