/*
 * Shared helpers for the subscription screen: an analytics event logger and two functions that
 * drive an IabHelper and record the outcome as one of three strings in the PAY preference.
 * initSubscription sets the helper up, queries owned purchases and maps them to a PAY value.
 * buySubscription launches the purchase flow, and its listener writes PAY once the hosting
 * activity forwards the purchase result to the helper. Product ids come from FbConfigs under
 * key_trial and key_year, and the trial id is always tested before the yearly one.
 */
package com.dortazo.audioeditor.ads.util

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log

import com.google.firebase.analytics.FirebaseAnalytics

import com.dortazo.audioeditor.ads.FbConfigs

object ConstantsAds {
    val base64EncodedPublicKey: String =
        "YOUR_BASE64_ENCODED_PUBLIC_KEY"
    /**
     * These are the three PAY states. Callers compare against them, and VipActivity tests for the
     * NO_PAYMENT suffix.
     */
    val ALREADY_PAYMENT = "ALREADY_PAYMENT"
    val TRIAL_PAYMENT = "TRIAL_PAYMENT"
    val NO_PAYMENT = "NO_PAYMENT"
    /**
     * Logs an event named by the given string, with a single parameter whose key and value are
     * that same string.
     */
    fun putEvent(string: String, context: Context) {
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        bundle.putString(string, string)
        mFirebaseAnalytics.logEvent(string,bundle)
    }

    fun initSubscription(context: Activity, mBillingHelper: IabHelper): Boolean {
        // The one-element array gives the listener objects a slot they can write and that the
        // function returns.
        val check = booleanArrayOf(false)
        mBillingHelper.enableDebugLogging(true)
        try {
            mBillingHelper.startSetup(
                object : IabHelper.OnIabSetupFinishedListener {
                    override fun onIabSetupFinished(result: IabResult) {
                        if (!result.isFailure()) {
                            // if setup is successful, you can query inventory here
                            mBillingHelper.queryInventoryAsync(object :  IabHelper.QueryInventoryFinishedListener {
                                override fun onQueryInventoryFinished(result: IabResult?, inventory: Inventory) {
                                    // Trial is checked first, so an inventory holding both
                                    // products is recorded as TRIAL_PAYMENT.
                                    if(inventory.hasPurchase(FbConfigs.getInstance().config.getString("key_trial"))) {
                                        check[0] = true
                                        MyPreferenceHelper.setString(
                                            context,
                                            MyPreferenceHelper.PAY,
                                            TRIAL_PAYMENT
                                        )
                                    } else {
                                        if (inventory.hasPurchase(
                                                FbConfigs.getInstance().config.getString("key_year")
                                            )
                                        ) {
                                            check[0] = true
                                            MyPreferenceHelper.setString(
                                                context,
                                                MyPreferenceHelper.PAY,
                                                ALREADY_PAYMENT
                                            )
                                        } else {
                                            check[0] = false
                                            MyPreferenceHelper.setString(
                                                context,
                                                MyPreferenceHelper.PAY,
                                                NO_PAYMENT
                                            )
                                        }
                                    }

                                }
                            })
                        } else {
                            // A failed setup skips the inventory query and records NO_PAYMENT.
                            MyPreferenceHelper.setString(
                                context,
                                MyPreferenceHelper.PAY,
                                NO_PAYMENT
                            )
                            check[0] = false
                        }
                    }
                }
            )
            mBillingHelper.flagEndAsync()
        } catch (e: IabHelper.IabAsyncInProgressException) {
            e.printStackTrace()
            // If another async operation is in progress, the stack trace is printed and
            // flagEndAsync is called so the helper is no longer marked busy.
            mBillingHelper.flagEndAsync()
        }
        return check[0]
    }

    /**
     * Declares IabAsyncInProgressException for Java callers; Kotlin does not force callers to
     * catch it.
     */
    @Throws(IabHelper.IabAsyncInProgressException::class)
    fun buySubscription(context: Activity, mBillingHelper: IabHelper, key: String): Boolean {
        val check = booleanArrayOf(false)
        Log.e("sdsdsd", "1")

        // Without subscription support, no flow is launched: PAY becomes NO_PAYMENT and false is
        // returned at once.
        if (!mBillingHelper.subscriptionsSupported()) {
            MyPreferenceHelper.setString(
                context,
                MyPreferenceHelper.PAY,
                NO_PAYMENT
            )
            Log.e("sdsdsd", "2")
            return false
        }

        try {
            // Request code 1111 identifies the flow. The listener runs only after the activity
            // passes its onActivityResult data to handleActivityResult.
            mBillingHelper.launchSubscriptionPurchaseFlow(context, key, 1111, object :
                IabHelper.OnIabPurchaseFinishedListener {
                override fun onIabPurchaseFinished(result: IabResult, purchase: Purchase?) {
                    Log.e("sdsdsd", "3")
                    if (!result.isFailure()) {
                        // The purchased SKU picks the PAY value. For example, a SKU equal to the
                        // key_year id gives ALREADY_PAYMENT, which VipActivity.onResume then
                        // treats as success.
                        if (purchase!!.sku == FbConfigs.getInstance().config.getString("key_trial")) {

                            MyPreferenceHelper.setString(
                                context,
                                MyPreferenceHelper.PAY,
                                TRIAL_PAYMENT
                            )
                        } else if (purchase.sku == FbConfigs.getInstance()
                                .config.getString("key_year")
                        ) {
                            MyPreferenceHelper.setString(
                                context,
                                MyPreferenceHelper.PAY,
                                ALREADY_PAYMENT
                            )
                        } else {
                            // An unknown SKU counts as no payment. flagEndAsync is called before
                            // the early return because the shared call at the end is skipped.
                            MyPreferenceHelper.setString(
                                context,
                                MyPreferenceHelper.PAY,
                                NO_PAYMENT
                            )
                            check[0] = false
                            mBillingHelper.flagEndAsync()
                            return
                        }
                        check[0] = true
                    } else {
                        Log.e("sdsdsd", "4")
                        MyPreferenceHelper.setString(
                            context,
                            MyPreferenceHelper.PAY,
                            NO_PAYMENT
                        )
                        check[0] = false
                    }
                    mBillingHelper.flagEndAsync()
                }
            })
        } catch (e: IllegalStateException) {
            // An IllegalStateException from launching the flow ends the helper's async state, and
            // the function returns the flag unchanged, false.
            mBillingHelper.flagEndAsync()
        }
        return check[0]
    }
}
