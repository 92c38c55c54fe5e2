/*
 * Started service whose only work is a debug log. START_STICKY has the system recreate it after a
 * kill, then possibly with a null intent, hence the nullable Intent.
 */
package com.dortazo.audioeditor.ads.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log

/**
 * Marks the ad-supported session: MainActivity starts it while the user has not paid and stops it
 * once they have. It asks to be restarted if the system kills it, and offers no binding.
 */
class ServiceAds : Service() {
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d("ServiceAds", "started for an unpaid user")
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
