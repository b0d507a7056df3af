package com.melvedex.projectmove.inappbilling;

import com.android.vending.billing.InAppBillingService;

/**
 * Outcome of a billing operation: the store's response code and a message.
 */
public class IabResult {

    private final int response;
    private final String message;

    IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isFailure() {
        return response != InAppBillingService.RESULT_OK;
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response " + response + ")";
    }
}
