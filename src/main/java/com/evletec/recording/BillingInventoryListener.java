package com.evletec.recording;

import android.content.SharedPreferences;
import android.widget.Toast;

import com.evletec.recording.billing.BillingResult;
import com.evletec.recording.billing.Inventory;
import com.evletec.recording.billing.OnInventoryListener;
import com.evletec.recording.billing.Purchase;

/**
 * <p>
 *     인앱구매 inventory 조회 결과를 받아 구매 상태를 prefs에 저장하는 listener.
 * </p>
 * <br>
 *
 */
class BillingInventoryListener implements OnInventoryListener {

    /** mainactivity instance */
    final MainActivity activity;

    /**
     * @param mainactivity
     */
    BillingInventoryListener(MainActivity mainactivity) {
        activity = mainactivity;
    }


    /**
     * <p>
     *     inventory 조회 완료 후 callback. 실패 시 toast로 알리고, 성공 시 sku별 구매 상태를 activity와 prefs에 반영한다.
     * </p>
     *
     * <br>
     * @param result BillingResult with status code
     * @param inventory purchases and sku details
     */
    @Override
    public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
        // On failure nothing is written to prefs, so the purchase flags saved by an earlier
        // successful query stay as they were.
        if (result.isFailure()) {
            Toast.makeText(activity.getBaseContext(), "인앱 구매 확인 실패", Toast.LENGTH_LONG).show();
        } else {
            // Mode 0 is MODE_PRIVATE. This is the same prefs file that RecordingItemHolder reads
            // bSKU_LOCK and bSKU_SHARE from to gate the lock and share buttons.
            SharedPreferences prefs = activity.getSharedPreferences(activity.getString(R.string.pref_setting), 0);
            SharedPreferences.Editor editor = prefs.edit();

            // get recording purchase by sku product id
            Purchase purchase = inventory.getPurchase("sku_recording");

            // If the sku has no purchase, its prefs keys are left untouched rather than written as
            // false.
            if(purchase!=null) {
                // The recording sku unlocks every feature, so all four activity flags are set
                // together. State 0 means purchased.
                if(purchase.getPurchaseState() == 0) {     // 0 : purchased
                    activity.lockPurchased = true;
                    activity.rulePurchased = true;
                    activity.sharePurchased = true;
                    activity.recordingPurchased = true;
                }
                // write recording flag to prefs
                editor.putBoolean("bSKU_LOCK", activity.lockPurchased);
                editor.putBoolean("bSKU_RULE", activity.rulePurchased);
                editor.putBoolean("bSKU_SHARE", activity.sharePurchased);
                editor.putBoolean("bSKU_RECORDING", activity.recordingPurchased);
                // Flags are only ever raised to true here, so a purchase in another state writes
                // whatever value the activity already holds.
                editor.apply();
            }

            // The recording sku is checked first. The per-sku checks below only set true, so they
            // never undo the all-features unlock; they only add to it.
            purchase = inventory.getPurchase("sku_lock");
            if(purchase!=null) {
                // purchase state is purchased
                if(purchase.getPurchaseState() == 0) {     // 0 : purchased
                    activity.lockPurchased = true;
                }
                // write lock flag to prefs
                editor.putBoolean("bSKU_LOCK", activity.lockPurchased);
                editor.apply();
            }

            purchase = inventory.getPurchase("sku_rule");
            if(purchase!=null) {
                // purchase state is purchased
                if(purchase.getPurchaseState() == 0) {     // 0 : purchased
                    activity.rulePurchased = true;
                }
                // write rule flag to prefs
                editor.putBoolean("bSKU_RULE", activity.rulePurchased);
                editor.apply();
            }

            purchase = inventory.getPurchase("sku_share");
            if(purchase!=null) {
                if(purchase.getPurchaseState() == 0) {     // 0 : purchased
                    activity.sharePurchased = true;
                }
                // write share flag to prefs
                editor.putBoolean("bSKU_SHARE", activity.sharePurchased);
                editor.apply();
            }

            // Prices are read for all four skus after the purchase checks. This needs the
            // inventory to hold details for every id queried in BillingSetupListener.
            activity.lockPrice = inventory.getSkuDetails("sku_lock").getPrice();
            activity.rulePrice = inventory.getSkuDetails("sku_rule").getPrice();
            activity.sharePrice = inventory.getSkuDetails("sku_share").getPrice();
            activity.recordingPrice = inventory.getSkuDetails("sku_recording").getPrice();
        }
    }
}
