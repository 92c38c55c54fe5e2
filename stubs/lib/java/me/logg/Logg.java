// Stands in for me.logg.Logg (the Logg logging library, not served here): writes through android.util.Log
// while the configuration says debug.
package me.logg;

import android.util.Log;

import me.logg.config.LoggConfiguration;

public final class Logg {
    private static LoggConfiguration sConfig = new LoggConfiguration.Buidler().build();

    private Logg() {
    }

    public static void init(LoggConfiguration config) {
        sConfig = config;
    }

    public static void e(String tag, Object msg) {
        if (sConfig.isDebug()) Log.e(tag, String.valueOf(msg));
    }
}
