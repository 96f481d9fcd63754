/*
 * A list of CallRecord that sorts itself with NewestFirstComparator and makes ArrayList's
 * protected removeRange public to callers.
 */
package com.evletec.recording;

import java.util.ArrayList;
import java.util.Collections;

public class CallRecordList extends ArrayList<CallRecord> {

    public void sortNewestFirst() {
        Collections.sort(this, new NewestFirstComparator());
    }

    @Override
    public void removeRange(int fromIndex, int toIndex) {
        super.removeRange(fromIndex, toIndex);

    }
}
