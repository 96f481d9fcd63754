package com.evletec.recording;

import android.widget.Toast;

import com.evletec.recording.billing.BillingResult;
import com.evletec.recording.billing.OnSetupFinishedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * mainactivity에서 billinghelper용 setup 완료 리스너.
 * <br>
 *
 */
class BillingSetupListener implements OnSetupFinishedListener {

    /** outer activity */
    final MainActivity activity;

    /**
     * @param mainactivity a hosting activity
     */
    BillingSetupListener(MainActivity mainactivity) {
        activity = mainactivity;
    }


    /**
     * setup 실패 시 toast로 알리고, 결과와 관계없이 sku 목록으로 inventory 조회를 시작한다.
     *
     * @param result setup result
     */
    @Override
    public void onSetupFinished(BillingResult result) {
        // A failed setup only shows a toast; the inventory query below still runs.
        if (!result.isSuccess()) {
            Toast.makeText(activity.getBaseContext(), "onIabSetupFinished() 실패", Toast.LENGTH_LONG).show();
        }

        // These ids must match the skus checked in both inventory and purchase listeners, and
        // every one needs sku details because prices are read for all four.
        List itemList = new ArrayList();
        itemList.add( "sku_lock");
        itemList.add("sku_rule");
        itemList.add("sku_share");
        itemList.add("sku_recording");

        activity.billingHelper.queryInventoryAsync(true, itemList, activity.skuListener);
    }
}
