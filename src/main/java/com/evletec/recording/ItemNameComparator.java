/*
 * Orders Contact objects by name with String.compareTo, treating a null contact or null name as an
 * empty string; non-Contact arguments throw ClassCastException.
 */
package com.evletec.recording;

import java.util.Comparator;

class ItemNameComparator implements Comparator {
    public int compareItems(Contact rec1, Contact rec2) {
        String id1 = (rec1 != null && rec1.name != null) ? rec1.name : "";
        String id2 = (rec2 != null && rec2.name != null) ? rec2.name : "";
        return id1.compareTo(id2);

    }

    @Override
    public int compare(Object recA, Object recB) {
        return compareItems((Contact) recA, (Contact) recB);
    }
}
