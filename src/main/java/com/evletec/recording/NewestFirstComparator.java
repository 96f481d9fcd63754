/*
 * Orders CallRecord objects by timestamp, newest first, through the raw Comparator interface.
 */
package com.evletec.recording;

import java.util.Comparator;

class NewestFirstComparator implements Comparator
{
    public int compareNewestFirst(CallRecord a, CallRecord b) {
        long ta = a.timestamp;
        long tb = b.timestamp;

        // Explicit comparisons avoid the overflow that narrowing a long difference to int could
        // cause.
        if(ta > tb)
            return -1;
        else if(ta < tb)
            return 1;

        return 0;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        // Both arguments must be CallRecord; anything else throws ClassCastException.
        CallRecord a = (CallRecord)lhs;
        CallRecord b = (CallRecord)rhs;

        return compareNewestFirst(a, b);
    }
}
