package com.evletec.recording;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * <p>
 *     item update broadcast를 수신하고 현재 탭의 리스트를 갱신한다.
 * </p>
 *
 */
class ItemUpdateReceiver extends BroadcastReceiver {

    /** outer activity */
    final MainActivity activity;

    /**
     * outer activity instance를 멤버 속성으로 저장.
     * @param mainactivity MainActivity
     */
    ItemUpdateReceiver(MainActivity mainactivity) {
        activity = mainactivity;
    }

    /**
     * item update action이면 현재 탭(list 또는 search)의 fragment를 갱신하고, 두 fragment 모두 갱신 필요 표시를 한다.
     *
     * @param context
     * @param intent 수신한 intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("MainActivity", "onReceive() broadcast 받음");

        String action = intent.getAction();
        // Any other action is ignored.
        if(action.equals("com.evletec.recording.ITEM_UPDATE")) {
            Log.d("MainActivity", "onReceive() broadcast -> item update");

            // Only the visible tab refreshes now: 0 is the list tab and 3 is the search tab.
            switch(activity.selectedTab) {
                case 0:
                    if(activity.listFragment!=null) {
                        activity.listFragment.refresh();
                    }
                    break;

                case 3:
                    if(activity.searchFragment!=null) {
                        activity.searchFragment.refresh();
                    }
                    break;

                default: break;
            } // end of switch
            // Both fragments are flagged, including the one just refreshed, so the other tab
            // catches up the next time it is shown.
            if(activity.listFragment!=null)
                activity.listFragment.refreshNeeded = true;

            if(activity.searchFragment!=null)
                activity.searchFragment.needsRefresh = true;
        }
    }
}
