/*
 * Holds three mutable on/off flags, one each for address, alarm and sms.
 */
package com.dortazo.audioeditor.ui.list.models

data class SelectingData(
    var address: Boolean,
    var alarm: Boolean,
    var sms: Boolean
)
