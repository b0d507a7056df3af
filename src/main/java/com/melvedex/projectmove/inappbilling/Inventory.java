package com.melvedex.projectmove.inappbilling;

import java.util.HashMap;
import java.util.Map;

/**
 * The products the user owns, by sku, as the store reported them.
 */
public class Inventory {

    private final Map<String, Purchase> purchases = new HashMap<>();

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    /**
     * The purchase of sku, or null when the user does not own it.
     */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
