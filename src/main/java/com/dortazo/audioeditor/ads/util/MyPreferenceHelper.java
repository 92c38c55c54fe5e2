/*
 * Static wrappers over the default SharedPreferences, plus key names read and written elsewhere.
 * Every getter returns a fixed default for a missing key: null, false, 0 or 0L.
 */
package com.dortazo.audioeditor.ads.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Static access to the app's default preferences, with the keys of the purchase and reminder flow.
 */
public class MyPreferenceHelper {
    public static final String PAY = "PAY";
    public static final String checkClickPay = "checkClickPay";
    public static final String mainSub = "mainSub";
    public static final String notifiFirst = "notifiFirst";
    /**
     * The notifiXxx flags are set to true by AlarmRelaxReceiver when a reminder type reaches its
     * showing limit; its counters live under "notifiShown" plus the type name.
     */
    public static final String notifiSub = "notifiSub";
    public static final String notifiSale = "notifiSale";
    public static final String notifiSuccess = "notifiSuccess";
    public static final String notifiUse = "notifiUse";
    public static final String notifiTake = "notifiTake";
    public static final String checkReminder = "checkReminder";
    public static final String click3Days = "click3Days";
    public static final String time = "time";

    private static SharedPreferences prefs(Context context) {
        // Going through the application context gives the same preference file whatever Context a
        // caller passes.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /** Returns null when the key was never set. */
    public static String getString(String key, Context context) {
        return prefs(context).getString(key, null);
    }

    public static void setString(Context context, String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a later get sees
        // the new value even before the write finishes.
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBooleanValue(String key, Context context) {
        // A never-set flag reads false, so every flag starts off.
        return prefs(context).getBoolean(key, false);
    }

    public static void putBooleanValue(String key, boolean value, Context context) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getIntValue(String key, Context context) {
        return prefs(context).getInt(key, 0);
    }

    public static void putIntValue(String key, int value, Context context) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLongValue(String key, Context context) {
        return prefs(context).getLong(key, 0L);
    }
}
