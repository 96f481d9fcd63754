/*
 * Orders Long values from largest to smallest, e.g. 20 before 19, so sorted day keys come newest
 * first; non-Long or null arguments throw.
 */
package com.evletec.recording;

import java.util.Comparator;

final class DescendingLongComparator implements Comparator {

    public int compareLongs(Long key1, Long key2) {
        if (key1.longValue() > key2.longValue())
            return -1;
        else if (key1.longValue() < key2.longValue())
            return 1;
        else
            return 0;
    }

    public int compare(Object o1, Object o2) {
        return compareLongs((Long) o1, (Long) o2);
    }

}
