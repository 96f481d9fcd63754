/*
 * Caches the device's phone contacts in a static map keyed by phone number with separators
 * stripped, and loads contact photos from the contacts provider. loadContacts fills the cache; the
 * constructor runs it only when no cache exists or bForce is true. findContact and getAllContacts
 * read the cache, giving null or an empty list before any load.
 */
package com.evletec.recording;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.ArrayMap;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ContactLoader {

    /**
     * Static, so all instances share one cache until a forced reload replaces it.
     */
    private static ArrayMap contactCache = null;

    public ContactLoader(Context context, boolean bForce) {
        if ((context != null) && ((contactCache == null) || bForce))
            loadContacts(context);
    }

    /**
     * Needs a non-negative contact.index, used as the contact id. Status -1 or 1 triggers a query
     * that sets it to 1 when a photo stream exists or 0 when not, so a contact with status 0 is
     * never queried again.
     */
    public static Bitmap loadContactPhoto(Context context, Contact contact) {
        Bitmap photo = null;
        Uri contactUri;
        InputStream input;

        if ((context != null) && (contact != null) && (contact.index >= 0)) {

            // Load the photo unless the contact is known to have none.
            if ((contact.status == -1) || (contact.status == 1)) {

                // Create contact photo stream.
                contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact.index);
                input = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri);

                // Get photo bitmap.
                if (input != null) {
                    photo = BitmapFactory.decodeStream(input);
                    contact.status = 1;
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    // No contact photo exists.
                    contact.status = 0;
                }
            }
        }

        return photo;
    }

    /**
     * Keys are stripped numbers, so a number still containing separators will not match.
     */
    public Contact findContact(String s) {
        if ((contactCache != null) && (s != null) && (s.length() > 0))
            return (Contact) contactCache.get(s);
        else
            return null;
    }

    /**
     * Returns a new list each call; a person with several numbers appears once per number as
     * separate Contact objects.
     */
    public ContactList getAllContacts() {
        ArrayList array = null;
        ContactList contactList = null;
        if (contactCache != null) {
            array = new ArrayList(contactCache.values());
            contactList = new ContactList();
            contactList.addAll(array);
            contactList.sortByDisplayName();
        }
        else
            contactList = new ContactList();
        return contactList;
    }

    public void loadContacts(Context context) {
        if (context != null) {
            contactCache = new ArrayMap();
            String[] data = new String[] {
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER
            };

            // Query all phone numbers.
            Cursor res = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, data, null, null, null);
            res.moveToFirst();
            while (!res.isAfterLast()) {
                int idx = res.getInt(res.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                String aName = res.getString(res.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String aNumber = res.getString(res.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                aNumber = FormatUtils.stripPhoneSeparators(aNumber);

                Contact person = new Contact(idx, aName, aNumber);
                // When two rows share a stripped number, the later row replaces the earlier one.
                contactCache.put(aNumber, person);
                res.moveToNext();
            }

            res.close();
        }
    }

}
