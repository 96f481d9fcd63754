/*
 * Checks that, with billing setup failing as the two toasts report, tapping the all-features
 * purchase from the settings tab closes the dialog with a cancel message while every purchased
 * flag and stored SKU preference stays false.
 */
package com.evletec.recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PurchaseTest extends AppTest {

    @Test
    public void purchasesFailAndLeaveEveryFeatureLocked() {
        start();
        assertTrue(ShadowToast.showedToast("onIabSetupFinished() 실패"));
        assertTrue(ShadowToast.showedToast("인앱 구매 확인 실패"));

        showTab(1);
        activity.settingsFragment.rootView.findViewById(R.id.cv_Unlimited).performClick();
        RecordingSettingsFragment settings = activity.settingsFragment;
        assertTrue(settings.purchaseDialog.isShowing());
        // All four purchase options are offered while nothing is owned.
        for (int id : new int[] { R.id.layoutLock, R.id.layoutRule, R.id.layoutShare, R.id.layoutAll }) {
            assertEquals(View.VISIBLE, settings.purchaseDialog.findViewById(id).getVisibility());
        }

        // The purchase does not go through, so the dialog closes and the cancel message is the
        // latest toast.
        settings.purchaseDialog.findViewById(R.id.layoutAll).performClick();
        assertFalse(settings.purchaseDialog.isShowing());
        assertEquals(activity.getString(R.string.purchase_cancel), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.recordingPurchased || activity.lockPurchased || activity.rulePurchased || activity.sharePurchased);
        for (String sku : new String[] { "bSKU_LOCK", "bSKU_RULE", "bSKU_SHARE", "bSKU_RECORDING" }) {
            assertFalse(prefs.getBoolean(sku, false));
        }
    }
}
