/*
 * Scans the Call_Record folder on external storage for .acr, .3gp and .m4a files, turns each into
 * a CallRecord and indexes them twice: by phone number and by day number. The day number is the
 * timestamp divided by a day in milliseconds. The constructor runs the scan, so an instance
 * reflects the files present at that time. The getters build fresh CallRecordList results from the
 * two maps, ordering days newest first through DescendingLongComparator. Where records are grouped
 * by day, they insert header records built from the day's start time.
 */
package com.evletec.recording;

import android.content.Context;
import android.os.Environment;
import android.text.format.DateUtils;
import android.util.ArrayMap;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class CallRecordManager {

    /**
     * Shared by all instances; sorts the Long day keys from largest to smallest.
     */
    private static final Comparator descendingComparator = new DescendingLongComparator();

    private ArrayMap recordsByNumber = null;
    private ArrayMap recordsByDay = null;

    private Context context;

    public CallRecordManager(Context context) {
        this.context = context;
        loadRecords();
    }

    /**
     * Clears and refills both maps, so a second call replaces the previous scan instead of adding
     * to it. A record is kept only if its day number is positive and it has a non-empty number.
     */
    private void loadRecords() {

        if (recordsByNumber != null) {
            recordsByNumber.clear();
        }
        else {
            recordsByNumber = new ArrayMap();
        }

        if (recordsByDay != null) {
            recordsByDay.clear();
        }
        else {
            recordsByDay = new ArrayMap();
        }

        File storageDir = Environment.getExternalStorageDirectory();
        File dir;
        if (storageDir != null)
            dir = new File(storageDir.getAbsolutePath() + "/Call_Record");
        else
            dir = null;
        File[] files = dir != null ? dir.listFiles() : null;
        CallRecord record = null;
        CallRecordList listOfNumber = null;
        long timestamp = 0;
        File file = null;
        int arrSize = 0;

        if (files != null) {
            arrSize = files.length;
            for (int i = 0; i < arrSize; i++) {
                file = files[i];
                if (file.getName().endsWith(".acr") || file.getName().endsWith(".3gp") || file.getName().endsWith(".m4a")) {
                    record = new CallRecord(file.getAbsolutePath());
                    // Whole days by integer division, e.g. 129600000 ms (a day and a half) gives
                    // 1; records on the same day share a map key.
                    timestamp = record.timestamp / DateUtils.DAY_IN_MILLIS;
                    if ((timestamp > 0) && (record.number != null) && (record.number.length() > 0)) {
                        // Paths of .3gp and .m4a files are rewritten through
                        // FileUtils.replaceExtension to end in .acr; the file on disk is not
                        // renamed here.
                        if ((record.filePath.endsWith(".3gp")) || (record.filePath.endsWith(".m4a")))
                            record.filePath = FileUtils.replaceExtension(record.filePath, ".acr");
                        listOfNumber = (CallRecordList) recordsByNumber.get(record.number);
                        if (listOfNumber == null) {
                            listOfNumber = new CallRecordList();
                            recordsByNumber.put(record.number, listOfNumber);
                        }
                        listOfNumber.add(record);

                        listOfNumber = (CallRecordList) recordsByDay.get(timestamp);
                        if (listOfNumber == null) {
                            listOfNumber = new CallRecordList();
                            recordsByDay.put(timestamp, listOfNumber);
                        }
                        listOfNumber.add(record);
                    }
                }
            }
        }
    }

    /**
     * Inserts a header whenever the day drops. Example: newest-first records on days 20, 20, 19
     * start expectedDay at 21, giving H20, r, r, H19, r; an unknown number yields an empty list.
     */
    public CallRecordList getRecordsByNumber(String number) {
        CallRecordList list = (CallRecordList) recordsByNumber.get(number);
        CallRecordList listResult = new CallRecordList();
        long expectedDay = 0;
        long currentDay = 0;
        CallRecord header = null;

        if ((list != null) && (list.size() > 0)) {
            list.sortNewestFirst();
            if (list.size() > 0)
                expectedDay = (list.get(0).timestamp / DateUtils.DAY_IN_MILLIS) + 1;

            for (CallRecord item : list) {
                currentDay = item.timestamp / DateUtils.DAY_IN_MILLIS;
                if (currentDay < expectedDay) {
                    expectedDay = currentDay;
                    header = new CallRecord(expectedDay * DateUtils.DAY_IN_MILLIS);
                    listResult.add(header);
                }
                listResult.add(item);
            }
        }
        return listResult;
    }

    /**
     * Copies the day keys into a new list, so sorting leaves the map untouched.
     */
    public List getDays() {
        Set keys = recordsByDay.keySet();
        ArrayList list = new ArrayList(keys);
        Collections.sort(list, descendingComparator);
        return list;
    }

    /**
     * For each day, newest first, emits a header at the day's start followed by that day's
     * records, after calling sortNewestFirst on the stored list.
     */
    public CallRecordList getRecordsByDay() {
        List days = getDays();
        long day = 0;
        CallRecordList list = null;
        CallRecord header = null;
        CallRecordList listResult = new CallRecordList();
        for (int i = 0; i < days.size(); i ++) {
            day = (Long)days.get(i);
            list = (CallRecordList)recordsByDay.get(day);
            list.sortNewestFirst();

            header = new CallRecord(day * DateUtils.DAY_IN_MILLIS);
            listResult.add(header);
            listResult.addAll(list);
        }

        return listResult;
    }

    /**
     * Same traversal as getRecordsByDay without headers, giving every record grouped by day,
     * newest day first.
     */
    public CallRecordList getAllRecords() {
        List days = getDays();
        long day = 0;
        CallRecordList list = null;
        CallRecordList listResult = new CallRecordList();
        for (int i = 0; i < days.size(); i ++) {
            day = (Long)days.get(i);
            list = (CallRecordList)recordsByDay.get(day);
            list.sortNewestFirst();
            listResult.addAll(list);
        }

        return listResult;
    }

}
