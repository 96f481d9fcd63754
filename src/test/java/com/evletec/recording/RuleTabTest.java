/*
 * Tests the rules tab, whose excluded and auto-lock number lists are shown by contact name. Adding
 * is gated by bSKU_RULE, the pick dialog filters contacts by the typed text and leaves out numbers
 * already listed, and changes reach preferences when the tab is left. A second test checks that a
 * reused row does not keep a previous contact's photo.
 */
package com.evletec.recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Collections;

public class RuleTabTest extends AppTest {

    private RuleFragment rules() {
        return (RuleFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent);
    }

    /**
     * Opens the add dialog, types a filter that must leave exactly one contact, and picks it.
     */
    private void pick(int addButton, String query) {
        rules().rootView.findViewById(addButton).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.<EditText>findViewById(R.id.etNumber).setText(query);
        ListView list = dialog.findViewById(R.id.lvNumberList);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        idle();
    }

    @Test
    public void addsAndRemovesRuleNumbers() {
        addContact(1, "Alice", "010-1111-2222");
        addContact(2, "Bob", "010-5555-6666");
        addContact(3, "Carol", "010-7777-8888");
        prefs.edit().putStringSet("excludeNumbers", Collections.singleton("01011112222")).apply();
        start();
        showTab(2);
        RecyclerView excluded = rules().rootView.findViewById(R.id.rvExcept);
        // The stored number, without separators, is shown under the contact's name.
        assertEquals("Alice", ((TextView) excluded.findViewHolderForPosition(0).itemView.findViewById(R.id.tvName)).getText());

        rules().rootView.findViewById(R.id.ivExcludeAdd).performClick();
        // Without bSKU_RULE the add button only shows the purchase message.
        assertEquals(activity.getString(R.string.purchase_rule_msg), ShadowToast.getTextOfLatestToast());

        prefs.edit().putBoolean("bSKU_RULE", true).apply();
        rules().rootView.findViewById(R.id.ivExcludeAdd).performClick();
        ListView offered = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lvNumberList);
        // Three contacts minus the one already excluded leaves two offered.
        assertEquals(2, offered.getAdapter().getCount());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        pick(R.id.ivExcludeAdd, "Car");
        pick(R.id.ivAotoLockAdd, "5555");
        // After one pick by name and one by digits, the excluded list holds two numbers; deleting
        // the first leaves one.
        assertEquals(2, rules().excludeAdapter.getItemCount());
        excluded.findViewHolderForPosition(0).itemView.findViewById(R.id.ivDel).performClick();
        assertEquals(1, rules().excludeAdapter.getItemCount());

        // Leaving the tab saves the lists: excluded keeps only the number picked by name,
        // auto-lock the one matched on 5555.
        showTab(0);
        assertEquals(Collections.singleton("01077778888"), prefs.getStringSet("excludeNumbers", null));
        assertEquals(Collections.singleton("01055556666"), prefs.getStringSet("autoLockNumbers", null));
    }

    @Test
    public void aReusedRowShowsTheDefaultPhotoForAContactWithoutOne() {
        addContact(1, "Alice", "010-1111-2222");
        addContact(2, "Bob", "010-5555-6666");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ContentValues photo = new ContentValues();
        photo.put(ContactsContract.Contacts.Photo.PHOTO, png.toByteArray());
        app.getContentResolver().insert(Uri.withAppendedPath(ContentUris.withAppendedId(
                ContactsContract.Contacts.CONTENT_URI, 1), ContactsContract.Contacts.Photo.CONTENT_DIRECTORY), photo);
        prefs.edit().putStringSet("excludeNumbers", Collections.singleton("01011112222"))
                .putBoolean("bSKU_RULE", true).apply();
        start();
        showTab(2);
        RecyclerView excluded = rules().rootView.findViewById(R.id.rvExcept);
        // The first contact has a photo, so its row shows it rather than the default.
        assertNotEquals(R.drawable.photo, drawableOf(excluded.findViewHolderForPosition(0).itemView.findViewById(R.id.ivPhoto)));

        excluded.findViewHolderForPosition(0).itemView.findViewById(R.id.ivDel).performClick();
        // The second contact, without a photo, is bound to the same position after the first is
        // deleted, and must show the default photo.
        pick(R.id.ivExcludeAdd, "Bob");
        assertEquals(R.drawable.photo, drawableOf(excluded.findViewHolderForPosition(0).itemView.findViewById(R.id.ivPhoto)));
    }
}
