/*
 * Stand-in for the in-app billing helper and the store behind it, which cannot be had here.
 * The store is never reached: setup, inventory queries and purchase flows all report that
 * billing is unavailable, so nothing is ever bought through it.
 */
package com.evletec.recording.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private static BillingResult unavailable() {
        return new BillingResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(OnSetupFinishedListener listener) {
        listener.onSetupFinished(unavailable());
    }

    public void queryInventoryAsync(boolean querySkuDetails, List moreSkus, OnInventoryListener listener) {
        listener.onQueryInventoryFinished(unavailable(), new Inventory());
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnPurchaseFinishedListener listener, String extraData) {
        listener.onPurchaseFinished(unavailable(), null);
    }

    // No purchase flow is ever under way, so no activity result is ours.
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    // Nothing runs asynchronously here.
    public void flagEndAsync() {
    }

    // No store connection is ever opened.
    public void dispose() {
    }
}
