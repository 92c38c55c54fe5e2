/*
 * Wraps the app's default SharedPreferences in one lazily created shared instance, with typed put
 * and get calls for booleans, strings and ints. getInstance builds the wrapper from the
 * application context, so no activity is held. Later calls return the same object whatever context
 * they pass. Writes go through apply, so they reach memory at once and disk in the background.
 */
package com.dortazo.audioeditor.helpers

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

class PrefUtils private constructor(context: Context?) {
    private var pref: SharedPreferences? = null

    init {
        pref = PreferenceManager.getDefaultSharedPreferences(context?.applicationContext)
    }

    /**
     * Does nothing when no preferences were obtained.
     */
    fun putBoolean(key: String, value: Boolean) {
        if (pref != null) {
            val editor = pref!!.edit()
            editor.putBoolean(key, value)
            editor.apply()
        }
    }

    /**
     * Returns null only when no preferences were obtained. Otherwise it returns the stored value,
     * or defaultValue if the key is absent.
     */
    fun getBoolean(key: String, defaultValue: Boolean): Boolean? {
        var value: Boolean? = null
        if (pref != null) {
            value = pref!!.getBoolean(key, defaultValue)
        }
        return value
    }

    fun putString(key: String, value: String) {
        if (pref != null) {
            val editor = pref!!.edit()
            editor.putString(key, value)
            editor.apply()
        }
    }

    fun getString(key: String, defaultValue: String): String? {
        var value: String? = null
        if (pref != null) {
            value = pref!!.getString(key, defaultValue)
        }
        return value
    }

    fun putInt(key: String, value: Int) {
        if (pref != null) {
            val editor = pref!!.edit()
            editor.putInt(key, value)
            editor.apply()
        }
    }

    fun getInt(key: String, defaultValue: Int): Int? {
        var value: Int? = null
        if (pref != null) {
            value = pref!!.getInt(key, defaultValue)
        }
        return value
    }

    companion object {
        private var instance: PrefUtils? = null
        fun getInstance(context: Context?): PrefUtils {
            if (instance == null) {
                instance = PrefUtils(context?.applicationContext)
            }
            if (instance == null) {
                throw NullPointerException()
            }
            return instance as PrefUtils
        }
    }
}
