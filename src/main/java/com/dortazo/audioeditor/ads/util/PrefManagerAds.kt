/*
 * Wraps the MyShared preferences file to store whether the app is launching for the first time.
 */
package com.dortazo.audioeditor.ads.util

import android.content.Context
import android.content.SharedPreferences

class PrefManagerAds(_context: Context) {
        private val pref: SharedPreferences
        private val editor: SharedPreferences.Editor
        private var PRIVATE_MODE = 0
        /**
         * Reads true when the key has never been written.
         */
        var isFirstTimeLaunch: Boolean
            get() = pref.getBoolean(IS_FIRST_TIME_LAUNCH, true)
            set(isFirstTime) {
                // Writing the flag also stores Intensity as #32, and commit writes both
                // synchronously.
                editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime)
                editor.putString("Intensity","#32")
                editor.commit()
            }

        companion object {
            // Shared preferences file name
            private val PREF_NAME = "MyShared"
            private val IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch"
        }

        init {
            // Mode 0 is Context.MODE_PRIVATE.
            pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE)
            editor = pref.edit()
        }
    }
