/*
 * Parses one store purchase record from JSON text into its sku and developer payload; Inventory
 * keys owned purchases by that sku.
 */
package com.melvedex.projectmove.inappbilling;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One owned product, read from the store's purchase record (JSON text).
 */
public class Purchase {

    private final String sku;
    private final String developerPayload;

    Purchase(String purchaseJson) throws JSONException {
        JSONObject object = new JSONObject(purchaseJson);
        // getString throws JSONException when productId is missing, so no Purchase exists without
        // a sku.
        sku = object.getString("productId");
        developerPayload = object.optString("developerPayload");
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
