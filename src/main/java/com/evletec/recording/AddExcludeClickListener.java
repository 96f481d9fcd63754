/*
 * Handles taps on the add button of the exclude list. It reads bSKU_RULE from the private settings
 * file named by pref_setting. When that flag is false, it shows the purchase_rule_msg toast and
 * stops; otherwise it opens the fragment's number picker for excludeList.
 */
package com.evletec.recording;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

class AddExcludeClickListener implements View.OnClickListener {
    final RuleFragment fragment;
    AddExcludeClickListener(RuleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.pref_setting), Context.MODE_PRIVATE);
        // A missing key reads as false, so the picker stays closed until the flag has been written
        // as true.
        boolean onRule = preferences.getBoolean("bSKU_RULE", false);
        if(!onRule) {
            String sText = context.getResources().getString(R.string.purchase_rule_msg);
            Toast.makeText(context, sText, Toast.LENGTH_SHORT).show();
            return;
        }

        fragment.showNumberPicker(RuleListAdapter.TYPE_EXCLUDE, fragment.excludeAdapter, fragment.excludeList);
    }
}
