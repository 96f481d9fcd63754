/*
 * Adds the contact tapped in the picker dialog to the rule list it was opened for, reports the new
 * row to the list adapter, and closes the fragment's numberDialog.
 */
package com.evletec.recording;

import android.view.View;
import android.widget.AdapterView;

class NumberPickItemListener implements AdapterView.OnItemClickListener {
    final RuleFragment fragment;
    final NumberSelectAdapter adapter;
    final ContactList selected;
    final RuleListAdapter adapterList;

    NumberPickItemListener(RuleFragment fragment, NumberSelectAdapter adapter, ContactList selected, RuleListAdapter adapterList) {
        this.fragment = fragment;
        this.adapter = adapter;
        this.selected = selected;
        this.adapterList = adapterList;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int pos, long id) {
        Contact number = (Contact)adapter.getItem(pos);
        selected.add(number);
        // The insert is reported at size() - 1, the end of the list; for example, a list that
        // grows to 3 reports row 2.
        adapterList.notifyItemInserted(selected.size() - 1);

        fragment.numberDialog.dismiss();
    }
}
