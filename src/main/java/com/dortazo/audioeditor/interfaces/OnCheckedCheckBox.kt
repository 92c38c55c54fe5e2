/*
 * Callbacks for a check-box choice: isChecked reports the chosen index, and onDataChange hands
 * over both SelectingData values so the listener can compare them.
 */
package com.dortazo.audioeditor.interfaces

import com.dortazo.audioeditor.ui.list.models.SelectingData

/**
 * RingtoneDialog's check boxes: the state before and after the user's choice.
 */
interface OnCheckedCheckBox {
    fun isChecked(index: Int)
    fun onDataChange(selectingDataOld: SelectingData, selectingDataNew: SelectingData)
}
