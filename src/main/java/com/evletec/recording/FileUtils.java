/*
 * Helper routines for the recording flow. finishRecording renames a finished capture to .acr,
 * builds a CallRecord from call details kept in shared preferences, appends its trailer and
 * broadcasts an update. getSampleRate turns the stored sampling index into Hz for that record. The
 * remaining statics answer storage-space, expiry-delay, digit and file-existence checks and share
 * no state.
 */
package com.evletec.recording;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Set;

public class FileUtils {

    /**
     * Maps setting index 0–6 to 8000 through 48000 Hz; any other index returns 0.
     */
    public static int getSampleRate(int mSampling) {
        switch (mSampling) {
        case 0:
            return 8000;
        case 1:
            return 11025;
        case 2:
            return 16000;
        case 3:
            return 22050;
        case 4:
            return 32000;
        case 5:
            return 44100;
        case 6:
            return 48000;
        }
        return 0;
    }

    /**
     * get free space of external storage in bytes
     * @return - free space
     */
    @SuppressLint({ "NewApi", "InflateParams" })
    public static long getFreeSpace() {
        File sdCard = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(sdCard.getPath());

        long space;
        // Before API 18 only int getters exist, so one value is cast to long before multiplying,
        // which keeps the product from overflowing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            space = stat.getFreeBlocksLong() * stat.getBlockSizeLong();
        } else {
            space = (long) stat.getFreeBlocks() * stat.getBlockSize();
        }

        return space;
    }

    /**
     * calculate the delay in msec from now until expiry, given a start time and expiry setting
     * @param now - start time in msec
     * @param expiry - expiry option from settings
     */
    public static long getExpiryDelay(long now, int expiry) {
        // Adds the chosen period to now, then subtracts the current time taken when the method
        // runs, so a start in the past shortens the delay and can make it negative. With expiry 0
        // and now equal to the current time the result is about 3 days, or 259,200,000 ms. An
        // index outside 0–8 adds nothing.
        GregorianCalendar c1 = new GregorianCalendar();
        c1.setTimeInMillis(now);

        switch (expiry) {
        case 0:
            c1.add(Calendar.DAY_OF_MONTH, 3);
            break;
        case 1:
            c1.add(Calendar.WEEK_OF_MONTH, 1);
            break;
        case 2:
            c1.add(Calendar.WEEK_OF_MONTH, 2);
            break;
        case 3:
            c1.add(Calendar.WEEK_OF_MONTH, 3);
            break;
        case 4:
            c1.add(Calendar.MONTH, 1);
            break;
        case 5:
            c1.add(Calendar.MONTH, 2);
            break;
        case 6:
            c1.add(Calendar.MONTH, 3);
            break;
        case 7:
            c1.add(Calendar.MONTH, 6);
            break;
        case 8:
            c1.add(Calendar.YEAR, 1);
            break;
        }


        GregorianCalendar c2 = new GregorianCalendar();
        return (c1.getTimeInMillis() - c2.getTimeInMillis());
    }

    public static String replaceExtension(String path, String new_ext) {

        // The path must contain a period, or substring(0, -1) throws. The result of the rename is
        // ignored, and the new path is returned either way.
        int period = path.lastIndexOf('.');
        String new_path = path.substring(0, period) + new_ext;
        File new_file = new File(new_path);
        File old_file = new File(path);
        old_file.renameTo(new_file);
        return new_path;
    }

    public static void finishRecording(Context ctx, String mPath, int duration,
            long startms) {
        // The rename happens even when duration is zero; in that case no trailer is added.
        String nname = FileUtils.replaceExtension(mPath, ".acr");
        if (duration > 0) {
            // file is good - write header

            try {

                SharedPreferences pref = ctx.getSharedPreferences(
                        ctx.getString(R.string.pref_setting), Context.MODE_PRIVATE);
                String number = pref.getString("call_number", "");
                int format = pref.getInt("rec_call_format", 0);
                int mSampleRate = FileUtils.getSampleRate(pref.getInt(
                        "rec_call_sampling", 0));

                // fsize is the renamed file's length plus 48 plus the number's length: a 1000-byte
                // file with the number "555" gives 1051.
                long fsize = new File(nname).length() + 12 * 4
                        + number.length();
                int direction = pref.getInt("call_type", 0);
                RandomAccessFile file = new RandomAccessFile(nname, "rw");
                // Seeking to the end makes writeHeader append the trailer after the audio instead
                // of overwriting it.
                file.seek(file.length());


                boolean autoLockNumb = false;
                Set<String> autoLockNumbers = pref.getStringSet("autoLockNumbers", null);

                // The lock flag is 1 only when the stored number is in the autoLockNumbers set; a
                // missing set leaves it at 0.
                if(autoLockNumbers != null && autoLockNumbers.contains(number)){
                    autoLockNumb = true;
                }

                CallRecord record = new CallRecord(direction,
                        0, format, duration, startms, fsize,
                        mSampleRate,
                        number, autoLockNumb ? 1 : 0);
                record.writeHeader(file);
                file.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Tell an open list to reload.
        ctx.sendBroadcast(new Intent("com.evletec.recording.ITEM_UPDATE"));
    }

    /**
     * Returns true for null or empty input and for any string made of digits and hyphens in any
     * position, so "--" passes while "+1" fails.
     */
    public static boolean isNumeric(String str) {
        if (str != null && str.length() > 0) {
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                if ((c < '0' || c > '9') && c != '-')
                    return false;
            }
        }

        return true;
    }

    /**
     * A null or empty path, or any exception during the check, yields false.
     */
    public static boolean fileExists(String path) {
        if (path != null && path.length() > 0) {
            try {
                return (new File(path)).exists();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }
}
