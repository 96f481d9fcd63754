/*
 * Re-filters the record list as the search text changes, choosing number or name filtering from
 * the query's content. Only onTextChanged does work.
 */
package com.evletec.recording;

import android.text.Editable;
import android.text.TextWatcher;

class QueryTextWatcher implements TextWatcher {
    final RecordListFragment owner;
    final NumberSelectAdapter callback;

    QueryTextWatcher(RecordListFragment fragment, NumberSelectAdapter theCallback) {
        owner = fragment;
        callback = theCallback;
    }

    // TextWatcher
    @Override
    public void afterTextChanged(Editable s) {
    }

    // TextWatcher
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    // TextWatcher
    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        String query = s.toString();
        // FileUtils.isNumeric picks the filter. An empty query is passed as "" to whichever filter
        // it selects, the same string as the query itself.
        if (FileUtils.isNumeric(query)) {
            if (query.length() > 0)
                callback.filterByNumber(query);
            else
                callback.filterByNumber("");
        } else {
            if (query.length() > 0)
                callback.filterByName(query);
            else
                callback.filterByName("");
        }
    }
}
