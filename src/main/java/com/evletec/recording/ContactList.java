/*
 * An untyped list that sorts itself with ItemNameComparator or ItemNameSortComparator, and makes
 * ArrayList's protected removeRange public to callers.
 */
package com.evletec.recording;

import java.util.ArrayList;
import java.util.Collections;

public class ContactList extends ArrayList {
    public void sortByName() {
        Collections.sort(this, new ItemNameComparator());
    }

    public void sortByDisplayName() {
        Collections.sort(this, new ItemNameSortComparator());
    }

    @Override
    public void removeRange(int i, int j) {
        super.removeRange(i, j);
    }
}
