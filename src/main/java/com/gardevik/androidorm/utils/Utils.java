/*
 * General Android helpers: class-name and string utilities, conversions between Date and text
 * through three shared formatters, stream-to-text reading, external storage directory setup, money
 * formatting, a connectivity check and conversion of day-count times to epoch millis. The date
 * methods that touch the shared formatters are synchronized on the class. getSdcard creates the
 * app and cache directories once and caches both, and getCacheDir depends on that call to set
 * cacheDir.
 */
package com.gardevik.androidorm.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * A class to give developer some convenient functions
 */
public abstract class Utils {
    private static final String TAG = "Utils";

    /**
     * Keeps the text after the last dot, so "a.b.Foo" gives "Foo"; a name without a dot is
     * returned as is.
     */
    public static String lastCName(String class_name) {
        int index = class_name.lastIndexOf(".");
        if (index != -1) {
            class_name = class_name.substring(index + 1);
        }
        return class_name;
    }

    // SimpleDateFormat is not thread-safe, so these are only used inside synchronized methods.
    private static final SimpleDateFormat SDF = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
    private static final SimpleDateFormat SDF_DISPLAY = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private static final SimpleDateFormat SDF_DISPLAY_SHORT = new SimpleDateFormat(
            "yyyy-MM-dd", Locale.getDefault());

    public static boolean isEmpty(String szString) {
        return null == szString || 0 == szString.length();
    }

    public static boolean isInStrArray(final String szStr,
            final String arStrings[]) {
        // A null or empty search string is rejected before the array is read; arStrings itself
        // must not be null.
        if (isEmpty(szStr)) {
            return false;
        }
        for (int i = 0; i < arStrings.length; i++) {
            if (szStr.equals(arStrings[i])) {
                return true;
            }
        }
        return false;
    }

    public static String longToDate(long reTime) {
        java.sql.Date date = new java.sql.Date(reTime);
        // Uses MessageFormat's date subformat with a custom pattern, so the output follows that
        // pattern rather than a locale style.
        return MessageFormat.format("{0,date,yyyy年MM月dd  HH:mm:ss}", date);

    }

    public static String toString(InputStream is) {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line = null;
            // Every line, including the last, gets a '\n', and readLine strips "\r\n" endings, so
            // "a\r\nb" becomes "a\nb\n".
            while ((line = reader.readLine()) != null) {
                builder.append(line).append('\n');
            }
        } catch (java.io.UnsupportedEncodingException e) {
            Log.e(TAG, "", e);
        } catch (IOException e) {
            Log.e(TAG, "", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e(TAG, "", e);
                }
            }
        }
        // After a read error this returns whatever was read before it; the reader is still closed
        // in the finally block.
        return builder.toString();
    }

    public static synchronized String toString(Date date) {
        if (null == date)
            return null;
        return SDF.format(date);
    }

    public static synchronized Date toDate(String dateString) {
        if (null == dateString)
            return null;

        // The zone-offset format is tried first; on failure the display format gets a chance, and
        // null comes back only if neither parses.
        try {
            // yyyy-MM-ddTHH:mm:ss+0800
            return SDF.parse(dateString);
        } catch (ParseException e) {
            // fall back to the display format
        }

        try {
            // yyyy-MM-dd HH:mm:ss
            return SDF_DISPLAY.parse(dateString);
        } catch (ParseException e) {
            return null;
        }
    }

    public static synchronized String toDisplayString(Date date) {
        if (null == date)
            return null;
        return SDF_DISPLAY.format(date);
    }

    public static synchronized String toDisplayShortString(Date date) {
        if (null == date)
            return null;
        return SDF_DISPLAY_SHORT.format(date);
    }

    public static String toDisplayShortTime(long itime) {
        return toDisplayShortString(new Date(itime));
    }

    /**
     * Cached by getSdcard; cacheDir is only ever assigned there.
     */
    private static File sdcardDir = null;
    private static File cacheDir = null;

    public static boolean sdcardExists() {
        return Environment.MEDIA_MOUNTED.equals(
                Environment.getExternalStorageState());
    }

    public static synchronized File getSdcard(String szAppPath)
            throws FileNotFoundException {
        // Clearing the cache when storage is unmounted makes the next mounted call rebuild the
        // directories.
        if (!sdcardExists()) {
            sdcardDir = null;
            throw new FileNotFoundException("sdcard not mounted");
        } else if (sdcardDir == null) {
            sdcardDir = Environment.getExternalStorageDirectory();
            File file = new File(sdcardDir, szAppPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            cacheDir = new File(file, "caches/");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            // Creates a ".nomedia" entry inside the cache folder, as a directory through mkdirs.
            File nomediafile = new File(cacheDir, ".nomedia/");
            if (!nomediafile.exists()) {
                nomediafile.mkdirs();
            }
        }
        return sdcardDir;
    }

    public static File getCacheDir(String szAppPath)
            throws FileNotFoundException {
        // Called for its side effect of setting cacheDir; it throws if storage is not mounted.
        getSdcard(szAppPath);
        return cacheDir;
    }

    public static String ExtractFileExt(String szFileName) {
        // With no dot, lastIndexOf gives -1, so the whole name is returned; "a.tar.gz" gives "gz".
        return (isEmpty(szFileName) ? "" : szFileName.substring(szFileName
                .lastIndexOf('.') + 1));
    }

    public static String[] splitString(String szSrc, String szRegex) {
        return Pattern.compile(szRegex).split(szSrc);

    }

    /**
     * call this function with a string and then use the return to build table
     * names
     * 
     * @param szString
     *            : string to process
     * @return the underline format string
     */
    public static String camel2underline(String szString) {
        szString = szString.trim();
        char[] char_array = szString.toCharArray();
        // Twice the length is enough since at most one underscore is added per character.
        char[] result = new char[char_array.length * 2];
        int i = 0;
        int j = 0;
        boolean lastCharIsLowerCase = false;
        for (i = 0; i < char_array.length; i++) {
            // Only ASCII 'A' to 'Z' count as upper case; no underscore goes before a leading
            // capital or inside a run of capitals, so "userID" gives "user_id".
            if (char_array[i] >= 'A' && char_array[i] <= 'Z') {
                // an upper case char after a non upper case one starts a new
                // word: add an underline
                if (lastCharIsLowerCase) {
                    result[j++] = '_';
                    lastCharIsLowerCase = false;
                }

                result[j++] = (char) (char_array[i] - 'A' + 'a');
                // convert to lowercase
            } else {
                result[j++] = char_array[i];
                // Digits and other characters also set the flag, so "A1B" gives "a1_b".
                lastCharIsLowerCase = true;
                // append the orignal char if it is not upper case
            }
        }
        return new String(result, 0, j);
    }

    public static String formatMoney(double dCurrency) {
        // Uses the default locale's currency symbol and separators, rounding to at most two
        // decimals.
        NumberFormat nf = NumberFormat.getCurrencyInstance();
        nf.setMaximumFractionDigits(2);

        return nf.format(dCurrency);
    }

    public static boolean isNetWorkAvailabe(Activity act) {
        ConnectivityManager manager = (ConnectivityManager) act
                .getApplicationContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        if (null == manager)
            return false;
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // True only when an active network exists, reports connected and is in the CONNECTED
        // state; no active network gives false.
        if (networkInfo != null && networkInfo.isConnected()
                && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
            return true;
        } else {
            return false;
        }
    }

    // Delphi day count (days since 1899-12-30) to Java epoch millis
    public static long delphi2JavaTime(final double dtime) {
        // 86,400,000 ms per day; for example 25569.5 gives 43,200,000, which is noon of the first
        // epoch day, and the fraction is truncated toward zero.
        return (long) ((dtime - 25569.0) * (24L * 60 * 60 * 1000));
    }
}
