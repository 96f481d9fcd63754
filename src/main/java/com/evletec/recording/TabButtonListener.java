package com.evletec.recording;

import android.view.View;

/**
 * 검색 버튼 click listener.
 * <br>
 * 현재 탭이 검색 탭(3)이면 searchFragment에 전달하고, 아니면 검색 탭으로 전환한다.
 *
 */
class TabButtonListener implements View.OnClickListener {
    /** outer activity */
    final MainActivity activity;

    /**
     * constructor<br>
     * - 리스너가 사용하는 MainActivity instance를 저장한다.
     * @param mainactivity
     */
    TabButtonListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    /**
     * @param v 클릭된 view
     */
    @Override
    public void onClick(View v) {
        // Tab 3 is the search tab. If it is already showing, the search dialog opens again.
        // Otherwise the switch fires TabChangeListener, which updates selectedTab.
        if(activity.selectedTab == 3) {

            if(activity.searchFragment!=null) {
                activity.searchFragment.showSearchDialog();
            }
        } else {
            activity.tabHost.setCurrentTab(3);
        }

        return;
    }
}
