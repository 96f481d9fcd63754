package com.evletec.recording;

import android.widget.Toast;

import com.evletec.recording.billing.BillingResult;
import com.evletec.recording.billing.OnPurchaseFinishedListener;
import com.evletec.recording.billing.Purchase;

/**
 * <p>
 *     인앱 구매 완료 시점에 처리할 logic을 작성한 purchase 리스너
 * </p>
 * <br>
 *
 */
class BillingPurchaseListener implements OnPurchaseFinishedListener {

    final MainActivity activity;

    BillingPurchaseListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    /**
     * <p>
     *     구매 완료 후 callback. 실패 시 toast로 알리고, 성공 시 구매한 sku에 따라 구매 flag를 설정한다.
     *     모든 기능이 구매된 상태이고 설정 탭이 보이는 중이면 settingsFragment를 갱신한다.
     * </p>
     *
     * @param result purchase result
     * @param info purchase data
     */
    @Override
    public void onPurchaseFinished(BillingResult result, Purchase info) {

        // The refresh check below also runs after a failed or cancelled purchase, so the settings
        // tab can still refresh if everything was already bought.
        if (result.isFailure()) {
            Toast.makeText(activity.getBaseContext(), activity.getString(R.string.purchase_cancel), Toast.LENGTH_LONG).show();
        } else {    // only in ok, purchase data is valid
            // The sku strings must match those queried in BillingSetupListener. Buying
            // sku_recording grants all four features.
            if (info.getSku().equals("sku_lock")) {
                activity.lockPurchased = true;
            } else if (info.getSku().equals("sku_rule")) {
                activity.rulePurchased = true;
            } else if (info.getSku().equals("sku_share")) {
                activity.sharePurchased = true;
            } else if (info.getSku().equals("sku_recording")) {
                activity.lockPurchased = true;
                activity.rulePurchased = true;
                activity.sharePurchased = true;
                activity.recordingPurchased = true;
            }
        }

        // Only the activity fields change here; the prefs keys are written by
        // BillingInventoryListener. The refresh happens only once every feature is owned, either
        // through sku_recording or through all three single skus.
        if(activity.recordingPurchased || (activity.rulePurchased && activity.sharePurchased && activity.lockPurchased)) {
            // Tab 1 is the setting tab, per the mapping in TabChangeListener.
            if(activity.tabHost.getCurrentTab() == 1 && activity.settingsFragment!=null) {
                activity.settingsFragment.refresh();
            }
        }
    }
}
