/*
 * Stand-in for the in-app billing callback OnSetupFinishedListener.
 */
package com.evletec.recording.billing;

public interface OnSetupFinishedListener {
    void onSetupFinished(BillingResult result);
}
