package com.melvedex.projectmove.inappbilling;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;
import com.melvedex.projectmove.utils.AppLog;

/**
 * In-app billing through the device store's billing service: setup, the query of owned products
 * and the purchase flow. The store is asked on a background thread; every listener is called on
 * the UI thread. One query or purchase runs at a time.
 */
public class IabHelper {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean debugLogging;
    private volatile boolean setupDone;
    private volatile boolean asyncInProgress;

    /** Reports whether billing can be used. */
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    /** Reports the owned products; inv is never null (empty on failure). */
    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    /** Reports a purchase; info is null unless the purchase completed. */
    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /**
     * base64PublicKey is the app's store licence key; the store's purchase records read here
     * carry no signature to check it against, so it is only logged.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        this.context = ctx.getApplicationContext();
        AppLog.v("IabHelper", "Store key: " + base64PublicKey);
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    /**
     * Asks the store whether in-app products are supported for this app.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        final String packageName = context.getPackageName();
        runInBackground(new Runnable() {
            @Override
            public void run() {
                final int response = InAppBillingService.isBillingSupported(packageName);
                setupDone = response == InAppBillingService.RESULT_OK;
                final IabResult result = new IabResult(response, setupDone ? "Setup successful" : "Billing not supported");
                log(result.toString());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onIabSetupFinished(result);
                    }
                });
            }
        });
    }

    /**
     * Reads the owned products from the store.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        final Inventory inventory = new Inventory();
        String refused = refuseReason();
        if (refused != null) {
            listener.onQueryInventoryFinished(new IabResult(-1, refused), inventory);
            return;
        }
        asyncInProgress = true;
        final String packageName = context.getPackageName();
        runInBackground(new Runnable() {
            @Override
            public void run() {
                IabResult queried;
                try {
                    for (String purchaseJson : InAppBillingService.getPurchases(packageName)) {
                        inventory.addPurchase(new Purchase(purchaseJson));
                    }
                    queried = new IabResult(InAppBillingService.RESULT_OK, "Inventory refresh successful");
                } catch (Exception e) {
                    queried = new IabResult(-1, "Bad purchase record: " + e.getMessage());
                }
                final IabResult result = queried;
                log(result.toString());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        flagEndAsync();
                        listener.onQueryInventoryFinished(result, inventory);
                    }
                });
            }
        });
    }

    /**
     * Buys sku through the store, starting from act. On success the purchase is read back from
     * the store's records. requestCode identifies the flow in the log.
     */
    public void launchPurchaseFlow(final Activity act, final String sku, final int requestCode,
                                   final OnIabPurchaseFinishedListener listener) {
        String refused = refuseReason();
        if (refused != null) {
            listener.onIabPurchaseFinished(new IabResult(-1, refused), null);
            return;
        }
        asyncInProgress = true;
        final String packageName = context.getPackageName();
        runInBackground(new Runnable() {
            @Override
            public void run() {
                int response = InAppBillingService.buy(act, packageName, sku);
                Purchase bought = null;
                if (response == InAppBillingService.RESULT_OK) {
                    try {
                        for (String purchaseJson : InAppBillingService.getPurchases(packageName)) {
                            Purchase purchase = new Purchase(purchaseJson);
                            if (purchase.getSku().equals(sku))
                                bought = purchase;
                        }
                    } catch (Exception e) {
                        log("Bad purchase record: " + e.getMessage());
                    }
                    if (bought == null)
                        response = -1;
                }
                final IabResult result = new IabResult(response, "Purchase of " + sku + " (request " + requestCode + ")");
                final Purchase info = bought;
                log(result.toString());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        flagEndAsync();
                        listener.onIabPurchaseFinished(result, info);
                    }
                });
            }
        });
    }

    /**
     * Marks the running operation as ended, so a new one may start.
     */
    public void flagEndAsync() {
        asyncInProgress = false;
    }

    /** Why a new operation cannot start now, or null. */
    private String refuseReason() {
        if (!setupDone)
            return "Billing is not set up";
        if (asyncInProgress)
            return "Another billing operation is in progress";
        return null;
    }

    private void runInBackground(Runnable task) {
        new Thread(task, "IabHelper").start();
    }

    private void log(String message) {
        if (debugLogging)
            AppLog.v("IabHelper", message);
    }
}
