/*
 * Turns a tap on one of the purchase dialog's option rows into a product index passed to
 * MainActivity.purchaseSku, then closes the dialog.
 */
package com.evletec.recording;

import android.view.View;
import android.view.View.OnClickListener;

class PurchaseOptionClickListener implements OnClickListener {
    final RecordingSettingsFragment owner;

    PurchaseOptionClickListener(RecordingSettingsFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        // Stays -1 for any view not listed, so no purchase starts but the dialog still closes.
        int id = -1;

        switch (v.getId()) {
            case R.id.layoutLock:
                id = 0;
                break;
            case R.id.layoutRule:
                id = 1;
                break;
            case R.id.layoutShare:
                id = 2;
                break;
            case R.id.layoutAll:
                id = 3;
                break;
        }

        if (id != -1) {
            MainActivity activity = (MainActivity) owner.getActivity();
            activity.purchaseSku(id);
        }

        // Relies on showPurchaseDialog having set purchaseDialog before any option could be
        // clicked.
        owner.purchaseDialog.dismiss();
    }

}
