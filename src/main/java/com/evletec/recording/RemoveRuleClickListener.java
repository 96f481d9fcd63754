/*
 * Removes the rule whose Contact is stored in the delete button's tag, looking up its row with
 * indexOf, then tells the adapter which row was removed.
 */
package com.evletec.recording;

import android.view.View;

class RemoveRuleClickListener implements View.OnClickListener {
    final RuleListAdapter adapter;

    RemoveRuleClickListener(RuleListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Contact rule = (Contact) v.getTag();
        int pos = adapter.items.indexOf(rule);

        adapter.items.remove(pos);
        adapter.notifyItemRemoved(pos);
    }
}
