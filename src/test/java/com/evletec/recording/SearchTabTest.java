/*
 * Drives the search tab under Robolectric: it seeds three contacts and two recordings of Alice's
 * number, opens tab 3 and works the contact-picking dialog that appears. Small helpers read the
 * dialog's number list, type a query and count the rows left, click a named contact, and fetch a
 * bound row of the search fragment's RecyclerView. The test checks filtering, the recordings
 * listed for a picked contact, playback on click, and the failure toast for a contact with none.
 */
package com.evletec.recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SearchTabTest extends AppTest {

    private ListView numbers(AlertDialog dialog) {
        return dialog.findViewById(R.id.lvNumberList);
    }

    /**
     * The count is read straight after setText with no idle(), so filtering must already have
     * applied by then.
     */
    private int shownFor(AlertDialog dialog, String query) {
        dialog.<EditText>findViewById(R.id.etNumber).setText(query);
        return numbers(dialog).getAdapter().getCount();
    }

    private void pick(AlertDialog dialog, String name) {
        ListView list = numbers(dialog);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Contact) list.getAdapter().getItem(i)).name.equals(name)) {
                // The row view is passed as null, so only the position and id reach the click
                // listener.
                list.performItemClick(null, i, i);
            }
        }
        idle();
    }

    private View row(int position) {
        // The holder is dereferenced directly, so only positions already bound may be asked for.
        return activity.searchFragment.rootView.<RecyclerView>findViewById(R.id.rvRec)
                .findViewHolderForPosition(position).itemView;
    }

    @Test
    public void searchesContactsAndListsTheirRecordings() throws Exception {
        long now = System.currentTimeMillis();
        addContact(1, "Alice", "010-1111-2222");
        addContact(2, "김철수", "010-3333-4444");
        addContact(3, "Bob", "010-5555-6666");
        // The number is stored without dashes while the contact has "010-1111-2222", yet picking
        // Alice must find both recordings.
        addRecording("in", "01011112222", 0, now, 0);
        addRecording("out", "01011112222", 1, now - DAY, 0);
        start();

        showTab(3);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(3, numbers(dialog).getAdapter().getCount());
        assertEquals(1, shownFor(dialog, "3333"));
        // ㄱ and ㅊ are the initial consonants of 김 and 철, so only 김철수 matches.
        assertEquals(1, shownFor(dialog, "ㄱㅊ"));
        assertEquals(1, shownFor(dialog, "Ali"));
        assertEquals(3, shownFor(dialog, ""));

        pick(dialog, "Alice");
        assertFalse(dialog.isShowing());
        // Two recordings a day apart give four rows: row 0 carries a day header, and rows 1 and 3
        // hold the recordings, newest first.
        assertEquals(4, activity.searchFragment.recordAdapter.getItemCount());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.dayLayout).getVisibility());
        LinearLayout incoming = row(1).findViewById(R.id.itemLayout);
        LinearLayout outgoing = row(3).findViewById(R.id.itemLayout);
        // The mask drops vertical gravity bits, so only the horizontal alignment is compared.
        assertNotEquals(Gravity.RIGHT, incoming.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(Gravity.RIGHT, outgoing.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

        row(1).performClick();
        idle();
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.playLayout).getVisibility());
        assertTrue(activity.searchFragment.recordAdapter.isPlaying());

        activity.tabHost.getTabWidget().getChildAt(3).performClick();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // Clicking the tab again must build a fresh dialog rather than reshow the first one.
        assertNotSame(dialog, again);
        pick(again, "Bob");
        assertEquals(activity.getString(R.string.search_fail), ShadowToast.getTextOfLatestToast());
        // Bob has no recordings, so Alice's earlier results must be cleared.
        assertEquals(0, activity.searchFragment.recordAdapter.getItemCount());
    }
}
