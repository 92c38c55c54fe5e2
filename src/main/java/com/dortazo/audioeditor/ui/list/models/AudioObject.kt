/*
 * Data-binding model. Each of the four vars stores its value in the backing field and then calls
 * notifyPropertyChanged with its BR id. miliSecond is an ObservableField, which notifies its
 * observers itself when it is set.
 */
package com.dortazo.audioeditor.ui.list.models

import android.databinding.BaseObservable
import android.databinding.Bindable
import android.databinding.ObservableField
import com.dortazo.audioeditor.BR

/**
 * One recording in the list. Setting name, path, date or playing notifies the bindings that
 * watch it with that property's BR id.
 */
class AudioObject(
    name: String,
    path: String,
    date: String,
    playing: Boolean,
    val miliSecond: ObservableField<Long>
) : BaseObservable() {
    @get:Bindable
    var name: String = name
        set(value) {
            // The value is stored before notifying, because bindings read the getter as soon as
            // they are told of the change.
            field = value
            notifyPropertyChanged(BR.name)
        }

    @get:Bindable
    var path: String = path
        set(value) {
            field = value
            notifyPropertyChanged(BR.path)
        }

    @get:Bindable
    var date: String = date
        set(value) {
            field = value
            notifyPropertyChanged(BR.date)
        }

    @get:Bindable
    var playing: Boolean = playing
        set(value) {
            field = value
            notifyPropertyChanged(BR.playing)
        }
}
