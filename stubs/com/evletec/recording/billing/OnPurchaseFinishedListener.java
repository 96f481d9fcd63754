/*
 * Stand-in for the in-app billing callback OnPurchaseFinishedListener.
 */
package com.evletec.recording.billing;

public interface OnPurchaseFinishedListener {
    void onPurchaseFinished(BillingResult result, Purchase info);
}
