// Stands in for com.google.firebase.FirebaseApp (firebase-common; no support-library-era build is served):
// the default app, which only keeps the application context for the other Firebase stand-ins.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp sDefault;
    private final Context mContext;

    private FirebaseApp(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Ignores options here; the real one returns null when its resources lack them.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (sDefault == null) sDefault = new FirebaseApp(context);
        return sDefault;
    }

    public static synchronized FirebaseApp getInstance() {
        if (sDefault == null) throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
        return sDefault;
    }

    public Context getApplicationContext() {
        return mContext;
    }
}
