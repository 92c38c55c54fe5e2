/*
 * Holds one LiveData that the fragments observe; selectAudio stores the value with setValue, so it
 * must be called on the main thread.
 */
package com.dortazo.audioeditor.ui.cuts

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.dortazo.audioeditor.ui.list.models.AudioObject

/**
 * The recording chosen in the list, shared by the activity's fragments (the cut and trim editors
 * open it).
 */
class AudioViewModel : ViewModel() {
    val audioSelected = MutableLiveData<AudioObject>()

    fun selectAudio(a: AudioObject) {
        audioSelected.value = a
    }
}
