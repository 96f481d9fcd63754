/*
 * Stand-in for the in-app billing inventory: what the store says is owned and offered.
 * The store stand-in owns and offers nothing.
 */
package com.evletec.recording.billing;

public class Inventory {

    public Purchase getPurchase(String sku) {
        return null;
    }

    public SkuDetails getSkuDetails(String sku) {
        return null;
    }
}
