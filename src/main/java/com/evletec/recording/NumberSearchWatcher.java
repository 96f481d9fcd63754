/*
 * Filters the picker's contacts as the search text changes. isNumeric decides whether the text is
 * matched against numbers or against names.
 */
package com.evletec.recording;

import android.text.Editable;
import android.text.TextWatcher;

class NumberSearchWatcher implements TextWatcher {
    final RuleFragment fragment;
    final NumberSelectAdapter adapter;
    NumberSearchWatcher(RuleFragment f, NumberSelectAdapter a) {
        fragment = f;
        adapter = a;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only onTextChanged does any work; the before and after callbacks are empty. An empty box
        // still goes through isNumeric, and whichever branch it picks passes "", so that filter is
        // reset.
        String sNum = s.toString();
        if(FileUtils.isNumeric(sNum)) {
            if(sNum.length() > 0) {
                adapter.filterByNumber(sNum);
            }else {
                adapter.filterByNumber("");
            }
        }else{
            if(sNum.length() > 0) {
                adapter.filterByName(sNum);
            }else {
                adapter.filterByName("");
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
