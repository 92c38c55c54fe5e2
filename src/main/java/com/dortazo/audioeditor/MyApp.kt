/*
 * Starts debug logging and Firebase, gives FbConfigs the Remote Config instance with XML defaults,
 * then fetches remote values and activates them only on success.
 */
package com.dortazo.audioeditor

import android.app.Application
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.dortazo.audioeditor.ads.FbConfigs
import me.logg.Logg
import me.logg.config.LoggConfiguration

class MyApp : Application(){
    override fun onCreate() {
        super.onCreate()
        Logg.init(LoggConfiguration.Buidler().setDebug(true).build())

        FirebaseApp.initializeApp(this)

        val mFirebaseRemoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val mFbConfig = FbConfigs.getInstance()
        mFbConfig.setConfig(mFirebaseRemoteConfig)
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults)

        // 3600 is the cache expiration in seconds; if the fetch fails, the defaults or earlier
        // activated values stay in force.
        mFirebaseRemoteConfig.fetch(3600).addOnCompleteListener { task ->
            if (task.isSuccessful) {
                FbConfigs.getInstance().config.activateFetched()
            }
        }
    }
}
