/*
 * Callback a dialog uses to pass back the picked option's key, which may be null.
 */
package com.dortazo.audioeditor.ads.interfaces

/**
 * Receives the key of the choice made in a VIP dialog ("vip", "sub1_2_try", "sub2_2_free", ...).
 */
interface IClickDialog {
    fun onclickString(check: String?)
}
