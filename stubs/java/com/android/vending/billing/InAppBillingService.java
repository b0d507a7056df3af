package com.android.vending.billing;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the device store's in-app billing service (a host program on the device, reached
 * by the app's inappbilling.IabHelper). This host takes no payment: it owns no purchases, and a
 * purchase started on it never completes as paid.
 */
public final class InAppBillingService {

    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_ALREADY_OWNED = 7;

    private static final Set<String> ownedSkus = new LinkedHashSet<>();

    private InAppBillingService() {
    }

    /** In-app products are supported for every package. */
    public static int isBillingSupported(String packageName) {
        return RESULT_OK;
    }

    /**
     * The purchase records (JSON text: packageName, productId, developerPayload) of the products
     * the user owns.
     */
    public static List<String> getPurchases(String packageName) {
        List<String> purchases = new ArrayList<>();
        synchronized (ownedSkus) {
            for (String sku : ownedSkus) {
                try {
                    purchases.add(new JSONObject().put("packageName", packageName)
                            .put("productId", sku).put("developerPayload", "").toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return purchases;
    }

    /**
     * Starts a purchase of sku from the activity. No payment can be made on this host, so the
     * flow ends as cancelled (or as already owned) and nothing is recorded.
     */
    public static int buy(Activity activity, String packageName, String sku) {
        synchronized (ownedSkus) {
            return ownedSkus.contains(sku) ? RESULT_ITEM_ALREADY_OWNED : RESULT_USER_CANCELED;
        }
    }
}
