/*
 * Stand-in for the device's contacts and call-log content providers, which Robolectric lacks.
 * Tests and the start register it under their authorities ("com.android.contacts", "call_log").
 * It keeps the rows inserted at each path in memory and answers queries from them, sorted by the
 * one column that a sort order names; inserting tells the path's observers.
 */
package com.evletec.recording.device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InMemoryProvider extends ContentProvider {
    private final Map<String, List<ContentValues>> tables = new HashMap<String, List<ContentValues>>();

    @Override
    public boolean onCreate() {
        return true;
    }

    private List<ContentValues> table(Uri uri) {
        List<ContentValues> rows = tables.get(uri.getPath());
        if (rows == null) {
            rows = new ArrayList<ContentValues>();
            tables.put(uri.getPath(), rows);
        }
        return rows;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<ContentValues> rows = table(uri);
        ContentValues row = new ContentValues(values);
        long id = rows.size() + 1;
        row.put(BaseColumns._ID, id);
        rows.add(row);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<ContentValues> rows = new ArrayList<ContentValues>(table(uri));
        if (sortOrder != null) {
            final String[] order = sortOrder.trim().split("\\s+");
            final boolean descending = order.length > 1 && order[1].equalsIgnoreCase("DESC");
            Collections.sort(rows, new Comparator<ContentValues>() {
                @Override
                @SuppressWarnings("unchecked")
                public int compare(ContentValues a, ContentValues b) {
                    int c = ((Comparable<Object>) a.get(order[0])).compareTo(b.get(order[0]));
                    return descending ? -c : c;
                }
            });
        }

        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    // The app never updates or deletes rows here.
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
