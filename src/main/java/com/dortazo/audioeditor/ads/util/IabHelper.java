/*
 * Wraps the Play billing AIDL service. startSetup binds it and checks in-app and subscription
 * support, and only after that succeeds may queryInventoryAsync or launchSubscriptionPurchaseFlow
 * run. One asynchronous operation runs at a time, tracked by mAsyncInProgress. A purchase holds
 * that slot from launch until the hosting activity forwards its result to handleActivityResult.
 * Purchase JSON is parsed into Purchase objects, checked with verify and collected into an
 * Inventory, and every outcome reaches a listener as an IabResult.
 */
package com.dortazo.audioeditor.ads.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Client of the Play in-app billing service (API version 3): binds the service, checks support,
 * reads the owned items and runs the subscription purchase flow.
 */
public class IabHelper {
    /**
     * Codes as the billing service returns them; the helper's own failures use the negative
     * IABHELPER_ codes, which keeps them apart from the service's codes.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;

    /**
     * Item type names passed to isBillingSupported, getPurchases and getBuyIntent.
     */
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";
    private static final int API_VERSION = 3;
    private static final String TAG = "IabHelper";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /** Thrown when an operation starts while another one is still running. */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    private final Context mContext;
    /**
     * Inventory queries are posted here, so both the query and its listener run on the main
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** Null when the key is not an RSA public key (the app ships a placeholder): then signatures go unchecked. */
    private PublicKey mPublicKey;
    /**
     * Set by the service connection; null before binding completes and after a disconnect.
     */
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    private boolean mDebugLog;
    /**
     * Becomes true only after both support checks pass; every operation is gated on it through
     * checkSetupDone, and it forbids a second startSetup.
     */
    private boolean mSetupDone;
    private boolean mSubscriptionsSupported;
    private boolean mAsyncInProgress;
    private String mAsyncOperation = "";
    /**
     * -1 while no purchase flow is pending; together with mPurchaseListener it lets
     * handleActivityResult claim only its own result.
     */
    private int mRequestCode = -1;
    private String mPurchasingSku;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx;
        // Any failure, from undecodable Base64 to a key that is not RSA, lands in the catch and
        // leaves mPublicKey null.
        try {
            mPublicKey = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
        } catch (Exception e) {
            Log.w(TAG, "Not an RSA public key; purchase signatures will not be checked");
        }
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /** Binds the billing service; the listener hears whether billing v3 is supported. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        if (mSetupDone) throw new IllegalStateException("IAB helper is already set up.");
        // Setup finishes inside this callback, not in startSetup, so the listener hears the result
        // later, once the connection arrives.
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                if (mService == null) {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                            "Billing service unavailable on device."));
                    return;
                }
                String packageName = mContext.getPackageName();
                try {
                    // In-app support is checked first. Subscriptions are asked about only if it
                    // passes, and a refusal there just leaves mSubscriptionsSupported false
                    // instead of failing setup.
                    int response = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        listener.onIabSetupFinished(new IabResult(response, "Billing v3 not supported."));
                        return;
                    }
                    mSubscriptionsSupported = mService.isBillingSupported(API_VERSION, packageName,
                            ITEM_TYPE_SUBS) == BILLING_RESPONSE_RESULT_OK;
                } catch (RemoteException e) {
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
                            "RemoteException while setting up in-app billing."));
                    return;
                }
                mSetupDone = true;
                logDebug("Setup done, subscriptions supported: " + mSubscriptionsSupported);
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        };
        // Binding needs an explicit package, since implicit service intents are refused from
        // Android 5.0 on.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND")
                .setPackage("com.android.vending");
        // A false return means no connection callback will come, so the failure is reported right
        // away.
        if (!mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    public boolean subscriptionsSupported() {
        return mSubscriptionsSupported;
    }

    /** Reads the owned items on the main thread's queue and reports them to the listener. */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        // Setup is checked before the async flag is taken, so a call made before setup throws
        // without leaving the flag set.
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Inventory inventory = new Inventory();
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                try {
                    int response = queryPurchases(inventory, ITEM_TYPE_INAPP);
                    // Subscriptions are read only when the in-app query succeeded and setup found
                    // them supported; otherwise the first error code stands.
                    if (response == BILLING_RESPONSE_RESULT_OK && mSubscriptionsSupported) {
                        response = queryPurchases(inventory, ITEM_TYPE_SUBS);
                    }
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        result = new IabResult(response, "Error refreshing inventory (querying owned items).");
                    }
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
                }
                // The flag is cleared before the listener runs, so the listener may start the next
                // operation. On error the inventory still holds whatever was added before the
                // failure.
                flagEndAsync();
                listener.onQueryInventoryFinished(result, inventory);
            }
        });
    }

    private int queryPurchases(Inventory inventory, String itemType) throws RemoteException, JSONException {
        String continueToken = null;
        // Results come in pages: each Bundle may carry a continuation token, and a null or empty
        // token ends the loop.
        do {
            Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), itemType, continueToken);
            int response = getResponseCode(owned);
            if (response != BILLING_RESPONSE_RESULT_OK) return response;
            ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            if (data == null || signatures == null) return IABHELPER_BAD_RESPONSE;
            // The data and signature lists are parallel: entry i of one belongs to entry i of the
            // other.
            for (int i = 0; i < data.size(); i++) {
                // Parsing comes first, so malformed JSON aborts the whole query with
                // JSONException. Items failing verification are logged and skipped, and items not
                // in state 0 are skipped silently.
                Purchase purchase = new Purchase(data.get(i));
                if (!verify(data.get(i), signatures.get(i))) {
                    Log.w(TAG, "Signature check failed, ignoring " + purchase);
                } else if (purchase.getPurchaseState() == Purchase.STATE_PURCHASED) {
                    logDebug("Owned: " + purchase);
                    inventory.addPurchase(purchase);
                }
            }
            continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (continueToken != null && !continueToken.isEmpty());
        return BILLING_RESPONSE_RESULT_OK;
    }

    /** Asks the billing service for the buy screen of a subscription; the result comes to handleActivityResult. */
    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener)
            throws IabAsyncInProgressException {
        checkSetupDone("launchPurchaseFlow");
        // The async slot stays held once the buy screen starts and is released in
        // handleActivityResult; every early exit below releases it itself.
        flagStartAsync("launchPurchaseFlow");
        if (!mSubscriptionsSupported) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE,
                    "Subscriptions are not available."), null);
            return;
        }
        try {
            // The last argument is the developer payload, always empty here.
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_SUBS, "");
            int response = getResponseCode(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                flagEndAsync();
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // These are stored only once a buy intent exists, so a failed launch leaves no pending
            // flow for handleActivityResult to match.
            mRequestCode = requestCode;
            mPurchasingSku = sku;
            mPurchaseListener = listener;
            // The hosting activity must pass its onActivityResult calls to handleActivityResult.
            // Until it does, the slot stays busy and later operations throw
            // IabAsyncInProgressException.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
                    "Remote exception while starting purchase flow"), null);
        }
    }

    /** Returns true when the result belongs to this helper's purchase flow, and reports it. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Listener and request code are cleared before reporting, so a repeated delivery of the
        // same result returns false, and the listener may start a new flow.
        mPurchaseListener = null;
        mRequestCode = -1;
        flagEndAsync();
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // Extras without RESPONSE_CODE count as OK, as getResponseCode treats a missing code.
        int response = getResponseCode(data.getExtras());
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        // RESULT_OK with service code 0 is a purchase to check, and RESULT_OK with another code
        // passes that code on. Cancel maps to USER_CANCELED (1), and any other result code maps to
        // ERROR (6).
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null || signature == null) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE,
                        "IAB returned null purchaseData or dataSignature"), null);
                return true;
            }
            Purchase purchase;
            try {
                purchase = new Purchase(purchaseData);
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE,
                        "Failed to parse purchase data."), null);
                return true;
            }
            // A purchase for a different sku than the one launched fails the same way as a bad
            // signature; in both cases the parsed purchase is passed along with
            // VERIFICATION_FAILED.
            if (!purchase.getSku().equals(mPurchasingSku) || !verify(purchaseData, signature)) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
                        "Signature verification failed for sku " + purchase.getSku()), purchase);
                return true;
            }
            logDebug("Purchase successful: " + purchase);
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED,
                    "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR,
                    "Unknown purchase response."), null);
        }
        return true;
    }

    public void flagEndAsync() {
        mAsyncInProgress = false;
        mAsyncOperation = "";
    }

    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        // Example: a query started while a purchase flow waits for its result throws, naming
        // "launchPurchaseFlow" as the operation in progress.
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncInProgress = true;
        mAsyncOperation = operation;
    }

    private void checkSetupDone(String operation) {
        if (!mSetupDone) throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
    }

    /** A missing RESPONSE_CODE means OK; it may come as an int or a long. */
    private static int getResponseCode(Bundle b) {
        // A null Bundle also reads as OK. Integer 0 and Long 0L both give 0 through intValue,
        // while a String value gives IABHELPER_BAD_RESPONSE.
        Object o = b == null ? null : b.get("RESPONSE_CODE");
        if (o == null) return BILLING_RESPONSE_RESULT_OK;
        if (o instanceof Number) return ((Number) o).intValue();
        return IABHELPER_BAD_RESPONSE;
    }

    private boolean verify(String data, String signature) {
        if (mPublicKey == null) return true;
        try {
            // The check is SHA1withRSA over the UTF-8 bytes of the exact JSON string; any
            // exception, including undecodable Base64, counts as a failed check.
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(mPublicKey);
            sig.update(data.getBytes(StandardCharsets.UTF_8));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    private void logDebug(String msg) {
        if (mDebugLog) Log.d(TAG, msg);
    }
}
