/*
 * Builds the title, message and both buttons in init from string resources, so the dialog is ready
 * to show() once constructed. Only the positive button leads anywhere, through openStorePage and
 * then open; the negative one only dismisses.
 */
package com.dortazo.audioeditor.ui.dialogs

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.support.v7.app.AlertDialog
import com.dortazo.audioeditor.R

/**
 * Asks the user to rate the app: "rate" opens this package's store page (the Play Store app, else
 * the web page), "later" just closes.
 */
class DialogRate(context: Context) : AlertDialog(context) {

    init {
        setTitle(context.getString(R.string.rate_title))
        setMessage(context.getString(R.string.rate_message))
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.rate_now)) { _, _ ->
            openStorePage()
        }
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.rate_later)) { dialog, _ ->
            dialog.dismiss()
        }
    }

    /**
     * The market: scheme needs an installed app that handles it. When none does, startActivity
     * throws ActivityNotFoundException and the web address is tried instead.
     */
    private fun openStorePage() {
        val packageName = context.packageName
        try {
            open("market://details?id=$packageName")
        } catch (e: ActivityNotFoundException) {
            open("https://play.google.com/store/apps/details?id=$packageName")
        }
    }

    private fun open(uri: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        // Without an owner activity the context may not be an Activity, and starting an activity
        // from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (ownerActivity == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
