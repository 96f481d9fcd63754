/*
 * Stand-in for an in-app billing product's details, of which the app reads the price.
 */
package com.evletec.recording.billing;

public class SkuDetails {
    private final String price;

    public SkuDetails(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
