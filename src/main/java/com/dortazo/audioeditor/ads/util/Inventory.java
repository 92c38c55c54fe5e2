/*
 * Map filled by IabHelper's inventory query and read through hasPurchase.
 */
package com.dortazo.audioeditor.ads.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The items the user owns, by sku, as reported by the billing service.
 */
public class Inventory {
    private final Map<String, Purchase> mPurchases = new HashMap<>();

    public boolean hasPurchase(String sku) {
        return mPurchases.containsKey(sku);
    }

    /**
     * Package-private, so only the billing helper adds entries; a second purchase of the same sku
     * replaces the first.
     */
    void addPurchase(Purchase purchase) {
        mPurchases.put(purchase.getSku(), purchase);
    }
}
