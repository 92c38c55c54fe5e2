/*
 * Handles alarm broadcasts that carry a "type" extra and an optional "count". It maps the type to
 * its position in three parallel arrays and skips types already flagged. It then posts the
 * notification and counts showings per type in preferences. The same index chooses the
 * notification id, the PendingIntent request code and the text shown.
 */
package com.dortazo.audioeditor.ads.receiver

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.app.NotificationCompat
import com.dortazo.audioeditor.MainActivity
import com.dortazo.audioeditor.R
import com.dortazo.audioeditor.ads.screen.SubActivity
import com.dortazo.audioeditor.ads.util.MyPreferenceHelper

/**
 * Shows the reminder of MainActivity's alarms. Each type ("Sub", "Sale", "Success", "Use", "Take")
 * is shown at most "count" times; then its notifiXxx flag is set and MainActivity stops arming it.
 * The "Sub" reminder opens SubActivity, the others MainActivity.
 */
class AlarmRelaxReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // A missing type ends handling, as does a name not in TYPES, for which indexOf gives -1.
        val type = intent.getStringExtra("type") ?: return
        val index = TYPES.indexOf(type)
        if (index < 0) return
        val flag = FLAGS[index]
        // Once a type's flag is set, later alarms of that type post nothing.
        if (MyPreferenceHelper.getBooleanValue(flag, context)) return

        showNotification(context, index)
        // The counter is stored under "notifiShown" plus the type name, e.g. notifiShownSale, and
        // reads 0 when absent.
        val shown = MyPreferenceHelper.getIntValue(SHOWN_PREFIX + type, context) + 1
        MyPreferenceHelper.putIntValue(SHOWN_PREFIX + type, shown, context)
        // Without a count extra the limit is 1, so the flag is set after the first showing; with
        // count 3 it is set on the third, when shown reaches 3.
        if (shown >= intent.getIntExtra("count", 1)) {
            MyPreferenceHelper.putBooleanValue(flag, true, context)
        }
    }

    private fun showNotification(context: Context, index: Int) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from Android 8.0; the channel is created once and found again on
        // later broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH)
            )
        }
        val open = Intent(context, if (index == 0) SubActivity::class.java else MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val text = context.getString(TEXTS[index])
        // Request code and notification id are both NOTIFICATION_ID + index, so each type keeps
        // its own PendingIntent, and a new notification of the same type replaces the old one.
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_play)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setContentIntent(PendingIntent.getActivity(context, NOTIFICATION_ID + index, open, 0))
            .setAutoCancel(true)
            .build()
        manager.notify(NOTIFICATION_ID + index, notification)
    }

    companion object {
        const val CHANNEL_ID = "0"
        /** Notification ids NOTIFICATION_ID + type index; MainActivity's first-launch one is 8. */
        const val NOTIFICATION_ID = 20
        private const val SHOWN_PREFIX = "notifiShown"
        /**
         * Index i of TYPES selects FLAGS[i] and TEXTS[i], so the three arrays must stay in the
         * same order.
         */
        private val TYPES = arrayOf("Sub", "Sale", "Success", "Use", "Take")
        private val FLAGS = arrayOf(
            MyPreferenceHelper.notifiSub, MyPreferenceHelper.notifiSale, MyPreferenceHelper.notifiSuccess,
            MyPreferenceHelper.notifiUse, MyPreferenceHelper.notifiTake
        )
        private val TEXTS = intArrayOf(
            R.string.notifi_sub, R.string.notifi_sale, R.string.notifi_success,
            R.string.notifi_use, R.string.notifi_take
        )
    }
}
