// Stands in for me.logg.config.LoggConfiguration (the Logg logging library, not served here): whether logs
// are written. The builder keeps the library's own spelling, Buidler.
package me.logg.config;

public final class LoggConfiguration {
    private final boolean mDebug;

    private LoggConfiguration(boolean debug) {
        mDebug = debug;
    }

    public boolean isDebug() {
        return mDebug;
    }

    public static final class Buidler {
        private boolean mDebug;

        public Buidler setDebug(boolean debug) {
            mDebug = debug;
            return this;
        }

        public LoggConfiguration build() {
            return new LoggConfiguration(mDebug);
        }
    }
}
