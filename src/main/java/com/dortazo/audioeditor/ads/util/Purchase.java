/*
 * Immutable view of one purchase. The constructor parses the JSON, and IabHelper keeps only items
 * whose state is STATE_PURCHASED.
 */
package com.dortazo.audioeditor.ads.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase, parsed from the billing service's INAPP_PURCHASE_DATA JSON.
 */
public class Purchase {
    static final int STATE_PURCHASED = 0;

    private final String mSku;
    private final String mOrderId;
    private final int mPurchaseState;

    Purchase(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        // productId is required, and its absence throws JSONException. A missing orderId becomes
        // an empty string, and a missing purchaseState becomes 0.
        mSku = o.getString("productId");
        mOrderId = o.optString("orderId");
        mPurchaseState = o.optInt("purchaseState", STATE_PURCHASED);
    }

    public String getSku() {
        return mSku;
    }

    int getPurchaseState() {
        return mPurchaseState;
    }

    @Override
    public String toString() {
        return "Purchase " + mSku + " (order " + mOrderId + ", state " + mPurchaseState + ")";
    }
}
