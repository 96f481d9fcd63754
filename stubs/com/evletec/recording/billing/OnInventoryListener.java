/*
 * Stand-in for the in-app billing callback OnInventoryListener.
 */
package com.evletec.recording.billing;

public interface OnInventoryListener {
    void onQueryInventoryFinished(BillingResult result, Inventory inventory);
}
