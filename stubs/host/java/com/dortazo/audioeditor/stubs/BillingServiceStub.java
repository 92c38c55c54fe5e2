// Stands in for Google Play's in-app billing service under Robolectric: billing is supported, nothing is
// owned and every purchase is refused; only a test's own markOwned call makes a subscription owned.
package com.dortazo.audioeditor.stubs;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class BillingServiceStub extends IInAppBillingService.Stub {
    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String VENDING_PACKAGE = "com.android.vending";
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;

    private static final Set<String> ownedSubscriptions = new LinkedHashSet<>();

    /** Makes IabHelper's bind intent connect to a new stub in this test's application. */
    public static BillingServiceStub install(Application app) {
        BillingServiceStub service = new BillingServiceStub();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(BIND_ACTION).setPackage(VENDING_PACKAGE),
                new ComponentName(VENDING_PACKAGE, "com.android.vending.billing.InAppBillingService"),
                service);
        return service;
    }

    /** For tests only: getPurchases lists this subscription as owned until clear(). */
    public static void markOwned(String sku) {
        ownedSubscriptions.add(sku);
    }

    public static void clear() {
        ownedSubscriptions.clear();
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        boolean known = "inapp".equals(type) || "subs".equals(type);
        return apiVersion >= 3 && known ? BILLING_RESPONSE_RESULT_OK : BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
    }

    /** Refuses every purchase: no BUY_INTENT, only a response code. */
    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE);
        return result;
    }

    /**
     * Sends every owned subscription in one reply and ignores continuationToken, so no
     * INAPP_CONTINUATION_TOKEN is ever returned; each signature is an empty string, whereas Google
     * Play signs each purchase's JSON.
     */
    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        if ("subs".equals(type)) {
            for (String sku : ownedSubscriptions) {
                skus.add(sku);
                data.add(purchaseJson(packageName, sku));
                signatures.add("");
            }
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return result;
    }

    /**
     * purchaseTime is the time of each getPurchases call, so it changes between calls, unlike a
     * real purchase, whose time stays fixed.
     */
    private static String purchaseJson(String packageName, String sku) {
        try {
            return new JSONObject()
                    .put("orderId", "GPA.TEST-" + sku)
                    .put("packageName", packageName)
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", "token-" + sku)
                    .put("autoRenewing", true)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
