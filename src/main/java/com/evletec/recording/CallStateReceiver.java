/*
 * Turns each received broadcast into a start command for CallRecService with action
 * ACTION_CALL_STATE, passing on only the broadcast's telephony state string; the service does the
 * work.
 */
package com.evletec.recording;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * 전화 상태(PHONE_STATE) broadcast를 받아 CallRecService에 전달한다.
 */
public class CallStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, CallRecService.class);
        service.setAction(CallRecService.ACTION_CALL_STATE);
        // When the broadcast carries no EXTRA_STATE, getStringExtra gives null and null is
        // forwarded.
        service.putExtra(TelephonyManager.EXTRA_STATE, intent.getStringExtra(TelephonyManager.EXTRA_STATE));
        context.startService(service);
    }
}
