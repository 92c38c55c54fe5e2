// Stands in for the interface generated from Google Play's IInAppBillingService.aidl (billing API v3),
// written by hand with the calls IabHelper makes; in-process binders only (no Parcel transport).
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {
    /** 0 when billing of the given item type ("inapp" or "subs") is supported at that API version. */
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    /** RESPONSE_CODE and, on success, a BUY_INTENT PendingIntent that opens the purchase screen. */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    /** RESPONSE_CODE, INAPP_PURCHASE_ITEM_LIST, INAPP_PURCHASE_DATA_LIST, INAPP_DATA_SIGNATURE_LIST
     *  and INAPP_CONTINUATION_TOKEN when more items follow. */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local service behind the binder, or null (no binder, or one living in another process). */
        public static IInAppBillingService asInterface(IBinder obj) {
            // The generated Stub wraps a binder from another process in a Proxy that calls across
            // processes. This stub returns null for such a binder instead.
            return obj == null ? null : (IInAppBillingService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
