package com.evletec.recording;

import android.widget.TabHost;

/**
 * mainActivity의 tabHost 탭 변경 이벤트를 처리하는 리스너.
 *
 */
class TabChangeListener implements TabHost.OnTabChangeListener {
    /** outer activity */
    final MainActivity activity;


    /**
     * @param mainactivity MainActivity instance
     */
    TabChangeListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    /**
     * 이전 탭이 list 또는 search 탭이면 해당 fragment를 갱신하고, 선택된 탭 position을 갱신한다.
     *
     * @param s 탭 tag
     */
    @Override
    public void onTabChanged(String s) {
        // selectedTab은 아직 이전 탭을 가리킨다.
        if(activity.selectedTab==0 && activity.listFragment!=null)
            activity.listFragment.refresh();

        // Only tabs 0 and 3 hold record lists, so only those are refreshed on leaving.
        if(activity.selectedTab==3 && activity.searchFragment!=null)
            activity.searchFragment.refresh();

        // An empty tag maps to the search tab. An unknown tag leaves selectedTab unchanged, so the
        // next change refreshes based on the old value.
        if(s.equals(activity.getString(R.string.list_tab))) {
            activity.selectedTab = 0;
        } else if(s.equals(activity.getString(R.string.setting_tab))) {
            activity.selectedTab = 1;
        } else if(s.equals(activity.getString(R.string.rule_tab))) {
            activity.selectedTab = 2;
        } else if(s.equals("")) {
            activity.selectedTab = 3;
        }
    }
}
