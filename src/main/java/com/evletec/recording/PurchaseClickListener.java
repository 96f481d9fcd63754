/*
 * Opens the fragment's purchase dialog when the upgrade card in the settings screen is clicked.
 */
package com.evletec.recording;

import android.view.View;
import android.view.View.OnClickListener;

class PurchaseClickListener implements OnClickListener {
    final RecordingSettingsFragment owner;

    PurchaseClickListener(RecordingSettingsFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        owner.showPurchaseDialog();
    }

}
