/*
 * Process-wide holder for one FirebaseRemoteConfig. The eager singleton exists as soon as the
 * class loads, and getConfig returns null until setConfig has been called.
 */
package com.dortazo.audioeditor.ads;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Holds the app's FirebaseRemoteConfig, set once by MyApp.
 */
public class FbConfigs {
    private static final FbConfigs INSTANCE = new FbConfigs();
    private FirebaseRemoteConfig config;

    private FbConfigs() {
    }

    public static FbConfigs getInstance() {
        return INSTANCE;
    }

    public FirebaseRemoteConfig getConfig() {
        return config;
    }

    public void setConfig(FirebaseRemoteConfig config) {
        this.config = config;
    }
}
