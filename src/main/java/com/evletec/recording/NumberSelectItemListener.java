/*
 * Applies a contact tapped in the search dialog as RecordListFragment's search number. It asks for
 * a toast when no records match, then dismisses searchDialog.
 */
package com.evletec.recording;

import android.view.View;
import android.widget.AdapterView;

class NumberSelectItemListener implements AdapterView.OnItemClickListener {
    final RecordListFragment fragment;
    final NumberSelectAdapter adapter;
    NumberSelectItemListener(RecordListFragment fragment, NumberSelectAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int pos, long id) {
        Contact number = (Contact)adapter.getItem(pos);
        // Passing true makes setSearchNumber show search_fail when the number has no records.
        fragment.setSearchNumber(number, true);
        fragment.searchDialog.dismiss();
    }
}
